// Stand-in for the AndroidX LinearLayoutManager: only records the orientation (the stand-in RecyclerView lays rows out vertically).
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;

    public final int orientation;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }
}
