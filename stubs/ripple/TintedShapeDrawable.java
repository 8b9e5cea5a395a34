// Stand-in for the Material Components RippleDrawableCompat: before Lollipop, the ripple's shape shown in its tint while pressed or focused.
package ripple;

import android.graphics.Canvas;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;

public class TintedShapeDrawable extends MaterialShapeDrawable {

    public TintedShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
        super(shapeAppearanceModel);
    }

    @Override
    public void draw(Canvas canvas) {
        for (int state : getState()) {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused
                    || state == android.R.attr.state_hovered) {
                super.draw(canvas);
                return;
            }
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return true;
    }
}
