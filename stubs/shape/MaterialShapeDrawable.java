// Stand-in for the Material Components MaterialShapeDrawable: a tinted shape with a stroke and an elevation overlay.
package shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class MaterialShapeDrawable extends Drawable implements ShapeLayer {

    public ShapeAppearanceModel shapeAppearanceModel;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public ColorFilter colorFilter;
    public int alpha = 255;
    public float strokeWidth;
    public ColorStateList strokeColor;
    /** In px. */
    public float elevation;
    /** Laid over the fill in dark themes, more strongly the higher the elevation; 0 means none. */
    public int elevationOverlayColor;
    public float density = 1f;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        fillPaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /** Dark themes (not isLightTheme) get their foreground colour as the elevation overlay. */
    public void initializeElevationOverlay(Context context) {
        // The library's version takes the overlay from the theme's elevationOverlayEnabled,
        // elevationOverlayColor and colorSurface attributes and applies it only over a
        // surface-coloured fill; this stub uses isLightTheme and colorForeground instead and
        // ignores the fill colour.
        TypedValue value = new TypedValue();
        boolean light = context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true)
                && value.data != 0;
        elevationOverlayColor = 0;
        if (!light && context.getTheme().resolveAttribute(android.R.attr.colorForeground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            elevationOverlayColor = value.data;
        }
        density = context.getResources().getDisplayMetrics().density;
        invalidateSelf();
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        invalidateSelf();
    }

    public void setStroke(float strokeWidth, ColorStateList strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        invalidateSelf();
    }

    public void setStroke(float strokeWidth, int strokeColor) {
        setStroke(strokeWidth, ColorStateList.valueOf(strokeColor));
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode != null ? mode : PorterDuff.Mode.SRC_IN;
        invalidateSelf();
    }

    /**
     * The model carries no corner sizes, so the shape is the bounds with square corners: the fill
     * (black under the tint), the elevation overlay, then the stroke inside the bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        // Elevation here only sets the overlay strength: no shadow is ever painted, whereas the
        // library's drawable can paint a compatibility shadow for its elevation.
        int[] state = getState();
        RectF rect = new RectF(getBounds());
        int tint = tintList != null ? tintList.getColorForState(state, tintList.getDefaultColor()) : Color.BLACK;
        fillPaint.setColorFilter(colorFilter != null ? colorFilter
                : tintList != null ? new PorterDuffColorFilter(tint, tintMode) : null);
        fillPaint.setAlpha(alpha);
        canvas.drawRect(rect, fillPaint);
        if (elevationOverlayColor != 0 && elevation > 0) {
            // The overlay share grows with the log of the elevation in dp, as Material's overlay does.
            float fraction = Math.min((4.5f * (float) Math.log(elevation / density + 1) + 2f) / 100f, 1f);
            overlayPaint.setColor(elevationOverlayColor);
            overlayPaint.setAlpha(Math.round(fraction * Color.alpha(tint) * alpha / 255f));
            canvas.drawRect(rect, overlayPaint);
        }
        if (strokeWidth > 0 && strokeColor != null) {
            int stroke = strokeColor.getColorForState(state, strokeColor.getDefaultColor());
            if (Color.alpha(stroke) != 0) {
                strokePaint.setColor(stroke);
                strokePaint.setAlpha(Color.alpha(stroke) * alpha / 255);
                strokePaint.setStrokeWidth(strokeWidth);
                rect.inset(strokeWidth / 2f, strokeWidth / 2f);
                canvas.drawRect(rect, strokePaint);
            }
        }
    }

    @Override
    public boolean isStateful() {
        return (tintList != null && tintList.isStateful()) || (strokeColor != null && strokeColor.isStateful());
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
