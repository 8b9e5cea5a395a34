// Stand-in for the Material Components RippleUtils: ripple colour checks.
package ripple;

import android.content.res.ColorStateList;

public final class ColorStateHelper {

    private ColorStateHelper() {
    }

    /** Never null, since RippleDrawable rejects a null colour: null becomes transparent. */
    public static ColorStateList sanitizeRippleColor(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(0);
    }
}
