package com.google.android.material.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ChipOutlineProvider extends ViewOutlineProvider
{
    public final Chip chip;

    public ChipOutlineProvider(Chip chip)
    {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public void getOutline(View view, Outline outline)
    {
        // Uses the outline of the chip's chipDrawable when present; otherwise the outline is made fully
        // transparent. Outline APIs need API level 21.
        if (this.chip.chipDrawable != null)
            this.chip.chipDrawable.getOutline(outline);
        else
            outline.setAlpha(0.0F);
    }

}
