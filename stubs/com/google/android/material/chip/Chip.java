// Stand-in for the Material Components Chip: a framework CheckBox with its chip drawable.
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class Chip extends CheckBox {

    /** The chip's drawable; null until one is set. */
    public Drawable chipDrawable;

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
