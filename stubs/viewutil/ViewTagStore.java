// Stand-in for the AndroidX core ViewCompat transition-name store: a string tag per view.
package viewutil;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewTagStore {

    private ViewTagStore() {
    }

    /** Held weakly, so a tagged view can still be collected. */
    public static final WeakHashMap<View, String> tags = new WeakHashMap<>();
}
