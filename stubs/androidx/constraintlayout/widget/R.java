// Stand-in for the ConstraintLayout library R: the styleable arrays its helpers read.
package androidx.constraintlayout.widget;

public final class R {

    private R() {
    }

    public static final class styleable {

        private styleable() {
        }

        /** CustomAttribute: indices 0..8 as listed; the app declares them in this order, so the ids ascend. */
        public static final int[] CustomAttribute = {
                ru.telrivik.vocalizzo.lite.R.attr.attributeName,
                ru.telrivik.vocalizzo.lite.R.attr.customBoolean,
                ru.telrivik.vocalizzo.lite.R.attr.customColorDrawableValue,
                ru.telrivik.vocalizzo.lite.R.attr.customColorValue,
                ru.telrivik.vocalizzo.lite.R.attr.customDimension,
                ru.telrivik.vocalizzo.lite.R.attr.customFloatValue,
                ru.telrivik.vocalizzo.lite.R.attr.customIntegerValue,
                ru.telrivik.vocalizzo.lite.R.attr.customPixelDimension,
                ru.telrivik.vocalizzo.lite.R.attr.customStringValue
        };

        /** ConstraintLayout_Layout's framework part, ids ascending: visibility at 6, elevation at 13. */
        public static final int[] ConstraintLayout_Layout = {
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
}
