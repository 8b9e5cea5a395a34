// Stand-in for the ConstraintLayout styleable arrays (obfuscated name s.d_2): the attributes its helpers read.
package s;

import ru.telrivik.vocalizzo.lite.R;

public final class d_2 {

    private d_2() {
    }

    /** CustomAttribute: indices 0..8 as listed; the app declares them in this order, so the ids ascend. */
    public static final int[] b0 = {
            R.attr.attributeName,
            R.attr.customBoolean,
            R.attr.customColorDrawableValue,
            R.attr.customColorValue,
            R.attr.customDimension,
            R.attr.customFloatValue,
            R.attr.customIntegerValue,
            R.attr.customPixelDimension,
            R.attr.customStringValue
    };

    /** ConstraintLayout_Layout's framework part, ids ascending: visibility at 6, elevation at 13. */
    public static final int[] Z = {
            android.R.attr.orientation,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.visibility,
            android.R.attr.maxWidth,
            android.R.attr.maxHeight,
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            android.R.attr.paddingStart,
            android.R.attr.paddingEnd,
            android.R.attr.elevation
    };
}
