/*
 * Builds and maintains a MaterialButton's layered background from the shape, tint, stroke, ripple
 * and inset values held in its public fields. rebuildBackground makes two shape layers and a mask
 * and installs them on the button. On API 21 and later the shapes sit in an InsetDrawable inside a
 * RippleDrawable that uses the mask. Below API 21 the mask is a third layer and the inset wraps
 * all three. getShapeLayer and getInnerLayer reach into layerDrawable by fixed indices, so
 * updateStroke, setShapeAppearanceModel and setRippleColor can change the live drawable in place.
 * Both lookups return null until rebuildBackground has run.
 */
package com.google.android.material.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import viewutil.ViewTagStore;

import java.util.WeakHashMap;

import ru.telrivik.vocalizzo.lite.R;

import app.helper.EnglishNotation;

import ripple.ColorStateHelper;
import ripple.TintedShapeDrawable;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;
import shape.ShapeLayer;

import drawable.DrawableCompatHelper;

public final class MaterialButtonHelper
{
	/**
	 * Chooses the background layout: a RippleDrawable on API 21 and later, and a plain
	 * LayerDrawable with a tinted mask layer before that.
	 */
	public static final boolean isLollipopOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	public final MaterialButton button;
	public ShapeAppearanceModel shapeAppearanceModel;
	public int insetLeft;
	public int insetRight;
	public int insetTop;
	public int insetBottom;
	public int cornerRadius;
	public int strokeWidth;
	public ColorStateList rippleColor;
	public ColorStateList strokeColor;
	public PorterDuff.Mode backgroundTintMode;
	public ColorStateList backgroundTint;
	/**
	 * When true, the stroke of the index-0 shape uses the theme's colorSurface; otherwise its
	 * colour is 0.
	 */
	public boolean useSurfaceColor = false;

	public int iconSize;

	public boolean checkable;

	/**
	 * While true, updatePadding does not rebuild the background.
	 */
	public boolean internalBackgroundSet = false;

	public boolean pendingRefresh = false;

	public Drawable maskDrawable;
	/**
	 * The starting point for the layer lookups: the RippleDrawable on API 21 and later, the
	 * three-layer LayerDrawable below that, and null before any rebuild.
	 */
	public LayerDrawable layerDrawable;

	public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel)
	{
		this.button = button;
		this.shapeAppearanceModel = shapeAppearanceModel;
	}

	/**
	 * Stores verticalPadding as insetTop and horizontalPadding as insetBottom, and rebuilds so the
	 * InsetDrawable uses them. It then shifts top and bottom padding by each inset's change and
	 * keeps start and end padding. For example, top padding 20 with old insetTop 6 and
	 * verticalPadding 10 gives 24.
	 */
	public void updatePadding(int verticalPadding, int horizontalPadding)
	{
		View view = this.button;
		// Reading the field makes sure ViewTagStore is initialized
		WeakHashMap<View, String> viewTags = ViewTagStore.tags;
		int oldButtonPaddingStart = view.getPaddingStart();
		int oldButtonPaddingTop = this.button.getPaddingTop();
		int oldButtonPaddingEnd = this.button.getPaddingEnd();
		int oldButtonPaddingBottom = this.button.getPaddingBottom();

		// The old insets are read before they are overwritten, since the padding change is worked
		// out from them at the end.
		int oldInsetTop = this.insetTop;
		int oldInsetBottom = this.insetBottom;
		this.insetBottom = horizontalPadding;
		this.insetTop = verticalPadding;

		if (!this.internalBackgroundSet)
		{
			this.rebuildBackground();
		}

		this.button.setPaddingRelative(
				oldButtonPaddingStart,
				oldButtonPaddingTop + verticalPadding - oldInsetTop,
				oldButtonPaddingEnd,
				oldButtonPaddingBottom + horizontalPadding - oldInsetBottom);
	}

	/**
	 * Mask layer of the background drawable, or null if there is none.
	 */
	public ShapeLayer getInnerLayer()
	{
		// Three layers means the layout below API 21, where the mask is index 2; the
		// RippleDrawable has content plus mask, so the mask is index 1. Either way the result is
		// maskDrawable.
		return layerDrawable != null && layerDrawable.getNumberOfLayers() > 1
				? (ShapeLayer) (layerDrawable.getNumberOfLayers() > 2 ? layerDrawable.getDrawable(2) : layerDrawable.getDrawable(1))
				: null;
	}


	/**
	 * filled true returns index 0, the zero-tint shape with the surface or 0 stroke; false returns
	 * index 1, the tinted shape stroked with strokeColor. On API 21 and later the pair is first
	 * unwrapped from the ripple's InsetDrawable layer, and the casts rely on the layout
	 * rebuildBackground builds.
	 */
	public MaterialShapeDrawable getShapeLayer(boolean filled) {
		if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
			LayerDrawable rippleDrawableContents = isLollipopOrHigher ? (LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable() : layerDrawable;
			return (MaterialShapeDrawable) rippleDrawableContents.getDrawable(filled ? 0 : 1);
		}
		return null;
	}

	public void setRippleColor(ColorStateList rippleColor) {
		// The check compares references, so only a different instance recolours the live
		// background in place, without a rebuild; any other background type keeps its old colour
		// until the next rebuild.
		if (this.rippleColor != rippleColor) {
			this.rippleColor = rippleColor;
			if (isLollipopOrHigher && button.getBackground() instanceof RippleDrawable) {
				((RippleDrawable) button.getBackground()).setColor(ColorStateHelper.sanitizeRippleColor(rippleColor));
			} else if (!isLollipopOrHigher && button.getBackground() instanceof TintedShapeDrawable) {
				((TintedShapeDrawable) button.getBackground()).setTintList(ColorStateHelper.sanitizeRippleColor(rippleColor));
			}
		}
	}

	public void rebuildBackground()
	{
		Drawable buttonInternalBackground;
		// The index-1 shape carries backgroundTint, the optional tint mode and the main stroke,
		// and gets the button's elevation after installation.
		MaterialShapeDrawable buttonShapeDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
		buttonShapeDrawable.initializeElevationOverlay(this.button.getContext());
		DrawableCompatHelper.setTintList(buttonShapeDrawable, this.backgroundTint);
		PorterDuff.Mode backgroundTintMode = this.backgroundTintMode;
		if (backgroundTintMode != null) {
			DrawableCompatHelper.setTintMode(buttonShapeDrawable, backgroundTintMode);
		}
		buttonShapeDrawable.setStroke(this.strokeWidth, this.strokeColor);
		// The index-0 shape is tinted with the transparent colour 0, so only its stroke shows.
		MaterialShapeDrawable rippleUtilsShapeDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
		rippleUtilsShapeDrawable.setTint(0);
		rippleUtilsShapeDrawable.setStroke(
				this.strokeWidth,
				this.useSurfaceColor ? EnglishNotation.resolveColor(this.button, R.attr.colorSurface) : 0);

		if (isLollipopOrHigher) {
			maskDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
			// -1 is opaque white, so the mask keeps the ripple inside the shape.
			DrawableCompatHelper.setTint(maskDrawable, -1);
			RippleDrawable rippleDrawable =
					new RippleDrawable(
							ColorStateHelper.sanitizeRippleColor(rippleColor),
							buttonInternalBackground = new InsetDrawable(new LayerDrawable(new Drawable[] {rippleUtilsShapeDrawable, buttonShapeDrawable}),
									insetLeft,
									insetTop,
									insetRight,
									insetBottom),
							maskDrawable);
			// The ripple is both the installed background and layerDrawable, so the lookups start
			// from it, and the insets sit inside it.
			buttonInternalBackground = rippleDrawable;
			layerDrawable = rippleDrawable;
		} else {
			// Below API 21 the mask is a shape tinted with the ripple colour and drawn as the
			// third layer, and the InsetDrawable wraps all three layers.
			maskDrawable = new TintedShapeDrawable(shapeAppearanceModel);
			DrawableCompatHelper.setTintList(maskDrawable, ColorStateHelper.sanitizeRippleColor(rippleColor));
			layerDrawable =
					new LayerDrawable(new Drawable[] {rippleUtilsShapeDrawable, buttonShapeDrawable, maskDrawable});
			buttonInternalBackground =
					new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
		}

		button.setInternalBackground(buttonInternalBackground);
		MaterialShapeDrawable shapeDrawable = getShapeLayer(false);
		if (shapeDrawable != null) {
			shapeDrawable.setElevation(button.getElevation());
		}
	}

	public void updateStroke()
	{
		// Matches rebuildBackground: index 1 gets strokeColor and index 0 the surface or 0 stroke,
		// and nothing changes before a background exists.
		MaterialShapeDrawable shapeLayer = getShapeLayer(false);
		MaterialShapeDrawable shapeLayerToggle = getShapeLayer(true);
		if (shapeLayer != null)
		{
			shapeLayer.setStroke(strokeWidth, strokeColor);
			if (shapeLayerToggle != null) {
				shapeLayerToggle.setStroke(strokeWidth, useSurfaceColor ? EnglishNotation.resolveColor(button, R.attr.colorSurface) : 0);
			}
		}
	}

	public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel)
	{
		// The stored model feeds the next rebuild, and the existing two shapes and the mask are
		// also updated in place so the current background matches.
		this.shapeAppearanceModel = shapeAppearanceModel;
		if (this.getShapeLayer(false) != null) {
			this.getShapeLayer(false).setShapeAppearanceModel(shapeAppearanceModel);
		}
		if (this.getShapeLayer(true) != null) {
			this.getShapeLayer(true).setShapeAppearanceModel(shapeAppearanceModel);
		}
		if (this.getInnerLayer() != null) {
			this.getInnerLayer().setShapeAppearanceModel(shapeAppearanceModel);
		}
	}
}
