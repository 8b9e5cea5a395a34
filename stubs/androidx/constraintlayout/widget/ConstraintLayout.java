// Stand-in for the AndroidX ConstraintLayout: a FrameLayout that ignores constraints.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The direct child with the given id, or null. */
    public View getViewById(int id) {
        // This stub scans its direct children one by one; AndroidX looks the id up in its own map
        // from ids to children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }
}
