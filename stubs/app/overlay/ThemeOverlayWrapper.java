// Stand-in for the Material Components MaterialThemeOverlay: wraps a widget's context in its configured theme overlay.
package app.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public final class ThemeOverlayWrapper {

    private ThemeOverlayWrapper() {
    }

    /**
     * The overlay is the android:theme given in the attributes or in the default style; with one,
     * the context is wrapped in it, else the context is returned as it is.
     */
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, new int[] {android.R.attr.theme},
                defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);
        a.recycle();
        return overlay != 0 ? new ContextThemeWrapper(context, overlay) : context;
    }
}
