/*
 * Draws a scrolling chart of pitch over time on a SurfaceView: background, border, the pitch
 * trail, one horizontal line per semitone with labels on octave and touched lines, and a vertical
 * line on every whole second. It is also the coordinate mapper for the trail renderer: pitchToY
 * spreads the MIDI range from minMidiPitch to maxMidiPitch over the height, and timeToX spreads
 * the timeWindow milliseconds ending at lastPitchTime over the width. Setters only store state;
 * nothing is repainted until drawFrame runs, and drawFrame does nothing while the surface cannot
 * be locked.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.content.OptionalValue;
import app.controller.CoordinateMapper;
import app.controller.PitchSample;
import app.controller.PitchTrailRenderer;

import music.pitch.MidiPitch;

import pitch.notation.NoteFormatter;

import util.CollectionUtils;

import java.util.ArrayDeque;
import java.util.Deque;

public class MonitorView extends SurfaceView implements SurfaceHolder.Callback, CoordinateMapper {

    /**
     * Four line segments of four floats each (x0, y0, x1, y1); drawFrame fills in the right and
     * bottom coordinates, and the zeros left form the border.
     */
    public final float[] gridLines = new float[4 * 4];

    public float minMidiPitch;
    public float maxMidiPitch;

    // visible time span in milliseconds
    public int timeWindow = 5000;
    /**
     * Rounded down to a whole second by integer division: an uptime of 12345 ms gives 12000.
     */
    public long lastPitchTime = SystemClock.uptimeMillis() / 1000 * 1000;

    public Deque<PitchSample> pitchRecs = new ArrayDeque<>();

    /**
     * Starts empty, so no semitone line is highlighted until a touched pitch is set.
     */
    public OptionalValue<Integer> touchedPitch = (OptionalValue<Integer>) OptionalValue.EMPTY;

    public int viewWidth;
    public int viewHeight;

    public final SurfaceHolder surfaceHolder;

    public final Paint backgroundPaint;
    public final Paint octavePaint;
    public final Paint gridPaint;
    public final Paint pitchPaint;
    public final Paint touchedPaint;
    public final Paint touchedOctavePaint;

    public NoteFormatter pitchFormatter = new CollectionUtils();

    /**
     * False means the label sizes must be recomputed on the next draw; the range setters reset it
     * because the semitone height changes.
     */
    public boolean textSizeStale = false;

    public MonitorView(Context context, AttributeSet attrs) {

        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Colors are read by index into the attribute array: 0 background, 1 grid, 2 touched, 3
        // pitch; a missing attribute gives color 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, CollectionUtils.MONITOR_VIEW_ATTRS, 0, 0);

        int gridColor, backgroundColor, pitchColor, touchedColor;

        try {
            gridColor = ta.getColor(1, 0);
            backgroundColor = ta.getColor(0, 0);
            pitchColor = ta.getColor(3, 0);
            touchedColor = ta.getColor(2, 0);
        }
        finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            ta.recycle();
        }

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        // setColor also sets alpha from the color, so each setAlpha must come after it.
        gridPaint.setAlpha(0x1f);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAlpha(0xff);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        octavePaint = new Paint();
        octavePaint.setColor(gridColor);
        octavePaint.setAlpha(0x3f);
        octavePaint.setStrokeWidth(3.0f);

        pitchPaint = new Paint();
        pitchPaint.setColor(pitchColor);
        pitchPaint.setAlpha(0xb4);
        pitchPaint.setStrokeWidth(3.0f);
        pitchPaint.setStrokeCap(Paint.Cap.ROUND);

        touchedPaint = new Paint();
        touchedPaint.setColor(touchedColor);

        touchedOctavePaint = new Paint();
        touchedOctavePaint.setColor(touchedColor);
        touchedOctavePaint.setStrokeWidth(3.0f);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {

        // The first frame is drawn as soon as the surface exists; resizes are picked up on the
        // next drawFrame, because surfaceChanged is empty.
        holder.setFormat(PixelFormat.RGBA_8888);
        drawFrame();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    public final void drawFrame() {

        // lockCanvas returns null while the surface is not ready, and the whole frame is then
        // skipped.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {

            viewHeight = getHeight();
            viewWidth = getWidth();
            RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
            canvas.drawRect(bounds, backgroundPaint);
            if (!textSizeStale) {
                // text size follows the height of one semitone
                float semitoneHeight = pitchToY(60) - pitchToY(61);
                float newTextSize = Math.max(CollectionUtils.minTextSize(getContext()), semitoneHeight * .85f);
                touchedPaint.setTextSize(newTextSize);
                touchedOctavePaint.setTextSize(newTextSize);
                gridPaint.setTextSize(newTextSize);
                octavePaint.setTextSize(newTextSize);
                textSizeStale = true;
            }
            // With the zeros already in place the segments are the top, left, right and bottom
            // edges, for example (right, 0) to (right, bottom).
            int right = viewWidth - 1;
            int bottom = viewHeight - 1;
            gridLines[2] = right;
            gridLines[7] = bottom;
            gridLines[8] = right;
            gridLines[10] = right;
            gridLines[11] = bottom;
            gridLines[13] = bottom;
            gridLines[14] = right;
            gridLines[15] = bottom;
            canvas.drawLines(gridLines, gridPaint);

            PitchTrailRenderer.drawPitchTrail(canvas, pitchRecs, this, pitchPaint);

            // Runs from the truncated min up to, but not including, the truncated max; a range of
            // 48 to 72 draws 48 through 71, with octave lines at 48 and 60.
            for (int i = (int) minMidiPitch; i < (int) maxMidiPitch; i++) {
                float y = pitchToY(i);
                boolean isOctave = i % 12 == 0;
                boolean isTouched = touchedPitch.isPresent() && i == touchedPitch.get();
                Paint usedPaint;
                if (isOctave) {
                    usedPaint = isTouched ? touchedOctavePaint : octavePaint;
                } else {
                    usedPaint = isTouched ? touchedPaint : gridPaint;
                }
                canvas.drawLine(0, y, viewWidth, y, usedPaint);
                if (isOctave || isTouched) {
                    // The label sits 7 px in from the left and 7 px above its line.
                    canvas.drawText(pitchFormatter.formatNote(new MidiPitch(i), getResources()), 7, y - 7, usedPaint);
                }
            }

            // With lastPitchTime 12345 and a 5000 ms window, lines fall at 12000, 11000, 10000,
            // 9000 and 8000; 7000 is before the start at 7345.
            long endTime = lastPitchTime / 1000 * 1000;
            long startTime = lastPitchTime - timeWindow;
            while (endTime >= startTime) {
                float x = timeToX(endTime);
                canvas.drawLine(x, 0, x, viewHeight, gridPaint);
                endTime -= 1000;
            }

            // Posting must follow every successful lock, or the surface stays locked.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public float getMaxMidiPitch() {
        return maxMidiPitch;
    }

    public float getMinMidiPitch() {
        return minMidiPitch;
    }

    public void setMaxMidiPitch(float maxMidiPitch) {
        this.maxMidiPitch = maxMidiPitch;
        textSizeStale = false;
    }

    public void setMinMidiPitch(float minMidiPitch) {
        this.minMidiPitch = minMidiPitch;
        textSizeStale = false;
    }

    public void setPitchFormatter(NoteFormatter pitchFormatter) {
        this.pitchFormatter = pitchFormatter;
        invalidate();
    }

    public void setPitchRecs(Deque<PitchSample> pitchRecs) {
        this.pitchRecs = pitchRecs;
        // The last element sets the time at the right edge; an empty deque leaves lastPitchTime
        // unchanged.
        var descending = pitchRecs.descendingIterator();
        if (descending.hasNext()) {
            lastPitchTime = descending.next().timeMillis;
        }
    }

     public void setTouchedPitch(OptionalValue<Integer> touchedPitch) {
        this.touchedPitch = touchedPitch;
    }

    public void setXScale(int value) {
        // Only stores the window; the caller has to call drawFrame to show it.
        timeWindow = value;
    }

    @Override
    public final float pitchToY(float pitch) {
        // Higher pitches get smaller y. With a height of 1200 and a range of 48 to 72, pitch 60
        // maps to 600. Equal min and max make the divisor zero, giving infinite or NaN values.
        return viewHeight - (pitch - minMidiPitch) * viewHeight / (maxMidiPitch - minMidiPitch);
    }

    @Override
    public final float timeToX(long timeMillis) {
        // Multiplies in long before dividing as float; with lastPitchTime 12345, a 5000 ms window
        // and a width of 1000, time 12000 maps to x = 931.
        return (float) ((timeMillis - (lastPitchTime - timeWindow)) * viewWidth) / timeWindow;
    }
}
