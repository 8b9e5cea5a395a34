/*
 * Check box that can tint its button from theme colors. The constructor wraps the context in a
 * theme overlay and reads two styled attributes. Index 0 is an explicit tint list, applied at
 * once. Index 1 is the theme-colors flag. When the flag is set and the button still has no tint
 * once the view is attached, it builds and caches a four-state tint list from
 * colorControlActivated, colorSurface and colorOnSurface.
 */
package com.google.android.material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import ru.telrivik.vocalizzo.lite.R;

import app.compat.ButtonTintCompat;
import app.helper.EnglishNotation;
import app.overlay.ThemeOverlayWrapper;
import app.resources.ResourceColors;
import app.styling.ThemeAttributes;

public final class MaterialCheckBox extends AppCompatCheckBox {

  /**
   * The order must match the color array built in getMaterialThemeColorsTintList. ColorStateList
   * uses the first set that matches, and a negated attribute means that state must be absent.
   */
  public static final int[][] CHECKED_STATE_SETS =  {
      new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  /**
   * Built on first request and then reused for later calls.
   */
  public ColorStateList themeTintList;
  public boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attributeSet) {
    super(ThemeOverlayWrapper.wrap(context, attributeSet, R.attr.checkboxStyle,
        R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attributeSet,
        R.attr.checkboxStyle);
    Context context2 = getContext();
    TypedArray obtainStyledAttributes = ThemeAttributes.obtain(context2, attributeSet,
        EnglishNotation.CHECKBOX_ATTRS, R.attr.checkboxStyle,
        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
    if (obtainStyledAttributes.hasValue(0)) {
      ButtonTintCompat.setTintList(this, ResourceColors.getColorStateList(context2, obtainStyledAttributes, 0));
    }
    useMaterialThemeColors = obtainStyledAttributes.getBoolean(1, false);
    obtainStyledAttributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    ColorStateList colorStateList;
    if (themeTintList == null) {
      int[][] iArr = CHECKED_STATE_SETS;
      int[] iArr2 = new int[4];
      int o = EnglishNotation.resolveColor(this, R.attr.colorControlActivated);
      int o2 = EnglishNotation.resolveColor(this, R.attr.colorSurface);
      int o3 = EnglishNotation.resolveColor(this, R.attr.colorOnSurface);
      // Each entry pairs with a state set: checked enabled uses the activated color at 1.0,
      // unchecked enabled uses onSurface at 0.54, and both disabled sets use onSurface at 0.38,
      // each combined with the surface color.
      iArr2[0] = EnglishNotation.layerColors(o2, o, 1.0f);
      iArr2[1] = EnglishNotation.layerColors(o2, o3, 0.54f);
      iArr2[2] = EnglishNotation.layerColors(o2, o3, 0.38f);
      iArr2[3] = EnglishNotation.layerColors(o2, o3, 0.38f);
      colorStateList = new ColorStateList(iArr, iArr2);
      themeTintList = colorStateList;
    }
    return themeTintList;
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The theme tint is applied only when no tint exists yet, so a tint from attribute 0 or one
    // set in code is kept.
    if (useMaterialThemeColors && ButtonTintCompat.getTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean z) {
    useMaterialThemeColors = z;
    // Passing false clears the tint to null rather than restoring any tint from the attributes.
    ButtonTintCompat.setTintList(this, z ? getMaterialThemeColorsTintList() : null);
  }
}
