// Stand-in for the Material Components MaterialButton: a framework Button whose background its helper builds.
package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the background the helper built, bypassing any override of setBackgroundDrawable. */
    public void setInternalBackground(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
