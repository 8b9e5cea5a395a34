/*
 * Custom view that draws a vertical pitch chart. It shows one bar per voice type from the male or
 * female set, a final bar for the user's own range, an optional line at the live voice pitch, a
 * border, and a horizontal line per semitone with the C lines labelled. Every vertical position
 * goes through pitchToY, which maps minMidiPitch to the bottom edge and maxMidiPitch to the top.
 * Setters store a value and call invalidate so that onDraw runs again with it.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Triple;

import music.pitch.MidiPitch;

import pitch.notation.NoteFormatter;

import ru.telrivik.vocalizzo.lite.R;

import util.CollectionUtils;

import voice.VoiceTypes;

public class VocalRangeView extends View {

    /**
     * Chart bounds; setMaxMidiPitch and setMinMidiPitch keep max at or above min.
     */
    public int maxMidiPitch;
    public int minMidiPitch;
    /**
     * When true and voiceMidiPitch is finite, onDraw draws a line across the user's range bar at
     * that pitch.
     */
    public boolean drawVoicePitch;
    public float voiceMidiPitch;
    public int lowestMidiPitch;
    public int highestMidiPitch;
    /**
     * Recomputed in each onDraw from the view width; spacing and width are the same value.
     */
    public float barWidth, barSpacing;
    public final Paint gridPaint, octavePaint, cPaint, labelPaint, voicePitchPaint, rangePaint, barPaint, textPaint, yourRangeTextPaint;
    public NoteFormatter pitchFormatter = new CollectionUtils();
    public VoiceTypes voiceTypes;
    public boolean showMaleVoiceTypes;
    // Reused on every draw instead of being reallocated:
    public final float[] borderLines = new float[16];

    public VocalRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gridColor = 0, voicePitchColor = 0, rangeColor = 0, barColor = 0, textColor = 0, yourRangeTextColor = 0;
        Resources.Theme theme = context.getTheme();
        // Indices into VOCAL_RANGE_STYLEABLE; a color missing from the attributes falls back to
        // the given default.
        TypedArray a = theme.obtainStyledAttributes(attrs, CollectionUtils.VOCAL_RANGE_STYLEABLE, 0, 0);
        try {
            textColor = a.getColor(4, gridColor);
            yourRangeTextColor = a.getColor(3, gridColor);
            gridColor = a.getColor(2, gridColor);
            voicePitchColor = a.getColor(5, voicePitchColor);
            barColor = a.getColor(1, barColor);
            rangeColor = a.getColor(0, rangeColor);
        } finally {
            a.recycle();
        }

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        // Alpha 31 of 255 keeps plain semitone lines faint; octave lines use 63 and a thicker
        // stroke.
        gridPaint.setAlpha(31);

        octavePaint = new Paint();
        octavePaint.setColor(gridColor);
        octavePaint.setAlpha(63);
        octavePaint.setStrokeWidth(3);

        cPaint = new Paint();
        cPaint.setColor(gridColor);
        cPaint.setAlpha(63);
        cPaint.setStrokeWidth(7);

        labelPaint = new Paint();
        labelPaint.setColor(textColor);
        labelPaint.setAlpha(127);

        voicePitchPaint = new Paint();
        voicePitchPaint.setColor(voicePitchColor);
        voicePitchPaint.setAlpha(180);
        voicePitchPaint.setStrokeWidth(3);

        rangePaint = new Paint();
        rangePaint.setColor(rangeColor);
        rangePaint.setAlpha(180);
        rangePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setAlpha(255);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAlpha(255);
        textPaint.setTextSize(CollectionUtils.defaultTextSize(getContext()));

        yourRangeTextPaint = new Paint();
        yourRangeTextPaint.setColor(yourRangeTextColor);
        yourRangeTextPaint.setAlpha(255);
        yourRangeTextPaint.setTextSize(CollectionUtils.defaultTextSize(getContext()));

        voiceTypes = new VoiceTypes(getResources());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Triple<String, MidiPitch, MidiPitch>[] pairs = showMaleVoiceTypes ? voiceTypes.maleTypes : voiceTypes.femaleTypes;
        // Integer division splits the width into one slot per voice type plus one for the user's
        // range: a width of 1000 with 6 types gives 1000 / 7 = 142 pixels per slot.
        barSpacing = barWidth = getWidth() / (pairs.length + 1);
        float textPaintSize = textPaint.getTextSize();
        // Draw bars for all voice types:
        for (int i = 0; i < pairs.length; i++) {
            Triple<String, MidiPitch, MidiPitch> pair = pairs[i];
            // A 5 pixel inset on each side leaves a gap between neighbouring bars.
            float barLeft = i * barSpacing + 5;
            MidiPitch rangeHigh = pair.getThird();
            float barTop = pitchToY(rangeHigh.value);
            float barRight = (i+1) * barSpacing - 5;
            MidiPitch rangeLow = pair.getSecond();
            float barBottom = pitchToY(rangeLow.value);
            canvas.drawRect(barLeft,barTop,barRight,barBottom,barPaint);
            String rangeName = pair.getFirst();
            canvas.save();
            // Rotating by -90 degrees about the bar's bottom-right corner makes the name run
            // upward along the bar; restore undoes the rotation for the next bar.
            canvas.rotate(-90, barRight, barBottom); // rotate counterclockwise
            canvas.drawText(rangeName, barRight + textPaintSize / 2, barBottom - textPaintSize / 3, textPaint);
            canvas.restore();
        }
        // Draw your range:
        float barLeft = pairs.length * barSpacing + 5;
        float barRight = pairs.length * barSpacing + barWidth - 5;
        float yRangeTop = pitchToY(highestMidiPitch); // midiPitch to Y
        float yRangeBottom = pitchToY(lowestMidiPitch);
        canvas.drawRect(barLeft, yRangeTop, barRight, yRangeBottom, rangePaint);
        canvas.save();
        canvas.rotate(-90, barRight, yRangeBottom); // rotate counterclockwise
        canvas.drawText(getContext().getString(R.string.your_range), barRight + textPaintSize / 2,
                yRangeBottom - textPaintSize / 3, yourRangeTextPaint);
        canvas.restore();

        // Draw a straight line at the current voice pitch:
        if (drawVoicePitch && !Float.isInfinite(voiceMidiPitch) && !Float.isNaN(voiceMidiPitch)) {
            float voicePitchY = pitchToY(voiceMidiPitch);
            canvas.drawLine(barLeft, voicePitchY, barRight, voicePitchY, voicePitchPaint);
        }
        // Minus 1 keeps the right and bottom edges on the last pixel inside the view; the segments
        // are the top, left, right and bottom edges.
        int width = getWidth()-1, height = getHeight()-1;
        borderLines[2] = width;
        borderLines[7] = height;
        borderLines[8] = width;
        borderLines[10] = width;
        borderLines[11] = height;
        borderLines[13] = height;
        borderLines[14] = width;
        borderLines[15] = height;
        canvas.drawLines(borderLines, gridPaint);
        // Draw horizontal notation lines:

        // Dynamic text ensures that every note is always on the screen:
        labelPaint.setTextSize(2 * getHeight() / (maxMidiPitch - minMidiPitch + 1));

        // One line per semitone, both bounds included. The label size set above is twice the
        // semitone spacing in integer arithmetic, e.g. 2 * 1200 / 60 = 40 for a 1200 pixel height
        // and 60 pitches.
        for (int midiPitch = minMidiPitch; midiPitch <= maxMidiPitch; midiPitch++) {
            float yCoordinate = pitchToY(midiPitch);
            // MIDI pitches that are multiples of 12 are Cs; only those get the stronger octave
            // paint and a label, and pitch 60 (middle C) gets the thickest line.
            int seminote = midiPitch % 12;
            Paint paint = (seminote == 0)
                    ? ((midiPitch == 60) ? cPaint : octavePaint)
                    : gridPaint;
            canvas.drawLine(0, yCoordinate, getWidth(), yCoordinate, paint);
            if (seminote == 0) {
                String octaveName = pitchFormatter.formatNote(new MidiPitch(midiPitch), getResources());
                canvas.drawText(octaveName, 7, yCoordinate - 7, labelPaint);
            }
        }
    }

    public final float pitchToY(float midiPitch) {
        // Linear map with minMidiPitch at y = height and maxMidiPitch at y = 0; with height 1000,
        // min 40 and max 90, pitch 65 gives 1000 - 1000 * 25 / 50 = 500.
        return getHeight() - getHeight() * (midiPitch - minMidiPitch) / (maxMidiPitch - minMidiPitch);
    }

    public int getMaxMidiPitch() {
        return maxMidiPitch;
    }

    public int getMinMidiPitch() {
        return minMidiPitch;
    }

    public void setDrawVoicePitch(boolean drawVoicePitch) {
        this.drawVoicePitch = drawVoicePitch;
        invalidate();
    }

    public void setHighestMidiPitch(int highestMidiPitch) {
        this.highestMidiPitch = highestMidiPitch;
        invalidate();
    }

    public void setLowestMidiPitch(int lowestMidiPitch) {
            this.lowestMidiPitch = lowestMidiPitch;
            invalidate();
    }

    public void setMaxMidiPitch(int maxMidiPitch) {
        if (this.maxMidiPitch == maxMidiPitch)
            return;
        // The new max is raised to min if it is lower, so the chart range never inverts; an
        // unchanged value returns early without a redraw.
        this.maxMidiPitch = Math.max(maxMidiPitch, minMidiPitch);
        invalidate();
    }

    public void setMinMidiPitch(int minMidiPitch) {
        if (this.minMidiPitch == minMidiPitch)
            return;
        // Symmetric clamp: the new min is lowered to the current max if it is higher.
        this.minMidiPitch = Math.min(minMidiPitch, maxMidiPitch);
        invalidate();
    }

    public void setPitchFormatter(NoteFormatter pitchFormatter) {
        this.pitchFormatter = pitchFormatter;
        invalidate();
    }

    public void setShowMaleVoiceTypes(boolean showMaleVoiceTypes) {
        if (this.showMaleVoiceTypes == showMaleVoiceTypes)
            return;
        this.showMaleVoiceTypes = showMaleVoiceTypes;
        invalidate();
    }

    public void setVoiceMidiPitch(float voiceMidiPitch) {
        this.voiceMidiPitch = voiceMidiPitch;
        invalidate();
    }
}
