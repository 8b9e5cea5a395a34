/*
 * SurfaceView that draws one phrase of a vocalise as horizontal note bars over a semitone grid,
 * with note-name labels, lyrics, the recorded pitch trail and a playback marker. Setters store
 * state, and drawFrame (also run once when the surface is created) locks the surface canvas,
 * redraws everything from scratch and posts it. Horizontally, timeToX places times relative to
 * displayedTick, which drawFrame slides over 250 ms with an Interpolator whenever the first note's
 * converted start differs from it. Vertically, pitchToY maps a viewport of viewPortHeightMidiPitch
 * semitones starting at viewPortMinYCoordMidiPitch. The view implements CoordinateMapper so the
 * pitch trail shares these mappings.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Interpolator;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.controller.CoordinateMapper;
import app.controller.PitchHolder;
import app.controller.PitchSample;
import app.controller.PitchTrailRenderer;

import midi.vocalise.TimeConverter;

import music.pitch.MidiPitch;

import pitch.notation.NoteFormatter;

import score.Lyric;
import score.Note;

import util.CollectionUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class VocaliseView extends SurfaceView implements SurfaceHolder.Callback,
        CoordinateMapper {

    public Deque<PitchSample> pitchRecs = new ArrayDeque<>();
    // Most (but not necessarily all) of the lengths are measured in pitch units (up and down),
    // hence the "Pitch" suffix:
    public int viewHeight, viewWidth;
    /**
     * Vertical viewport: the lowest visible MIDI pitch and how many semitones the height spans.
     */
    public int viewPortHeightMidiPitch, viewPortMinYCoordMidiPitch;
    public List<Note> phraseNotes = Collections.emptyList();
    /**
     * Per-note statistics keyed by the note's start tick, looked up in drawFrame to shade that
     * note's bar.
     */
    public Map<Long, PitchHolder> phraseStats = Collections.emptyMap();
    public List<Lyric> phraseLyrics = Collections.emptyList();
    public long phraseDurationMillis;
    /**
     * Border segments as four (x0, y0, x1, y1) groups; drawFrame fills only the width and height
     * entries, and the others stay 0.
     */
    public final float[] matrixPoints = new float[16];
    public final Paint pitchRecPaint, backgroundPaint, noteBarPaint, labelPaint, gridPaint, octavePaint, noteHighlightPaint;
    public long timeElapsedMillis;
    public TimeConverter midiTickTimeConverter;
    public NoteFormatter pitchFormatter = new CollectionUtils();
    /**
     * One animated value across two key frames, the start and end of the horizontal slide.
     */
    public Interpolator interpolator = new Interpolator(1, 2);
    /**
     * Single-element buffers reused for key frame values and the interpolated result, so frames
     * allocate none.
     */
    public float[] startValues = new float[1];
    public float[] endValues = new float[1];
    public float[] interpolatedValues = new float[1];
    public boolean isAnimating;
    /**
     * Converted start time shown at the left edge; it stays -1 until surfaceCreated or the slide
     * animation sets it.
     */
    public long displayedTick = -1;
    public long lastTick;
    public float[] hsvBuffer = new float[3];
    public boolean isDarkTheme;

    public VocaliseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // surfaceHolder is assigned by its field initializer, which runs before this constructor
        // body even though it is declared further down.
        surfaceHolder.addCallback(this);
        int textColor = 0, gridColor = 0, pitchRecColor = 0, noteBarColor = 0, backgroundColor = 0,
                    noteHighlightColor = 0;
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, CollectionUtils.VOCALISE_STYLEABLE, 0, 0);
        try {
            textColor = a.getColor(4, textColor);
            gridColor = a.getColor(3, gridColor);
            pitchRecColor = a.getColor(5, pitchRecColor);
            noteBarColor = a.getColor(2, noteBarColor);
            backgroundColor = a.getColor(0, backgroundColor);
            noteHighlightColor = a.getColor(1, noteHighlightColor);
        } finally {
            a.recycle();
        }
        pitchRecPaint = new Paint();
        pitchRecPaint.setColor(pitchRecColor);
        pitchRecPaint.setAlpha(255);
        pitchRecPaint.setStrokeWidth(3);
        pitchRecPaint.setStrokeCap(Paint.Cap.ROUND);
        noteHighlightPaint = new Paint();
        noteHighlightPaint.setColor(noteHighlightColor);
        noteHighlightPaint.setAlpha(100);
        noteHighlightPaint.setStrokeWidth(1);
        noteHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        noteBarPaint = new Paint();
        noteBarPaint.setColor(noteBarColor);
        noteBarPaint.setAlpha(255);
        noteBarPaint.setStrokeWidth(14);
        noteBarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint = new Paint();
        labelPaint.setColor(textColor);
        labelPaint.setAlpha(127);
        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setAlpha(31);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAlpha(255);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        octavePaint = new Paint();
        octavePaint.setColor(gridColor);
        octavePaint.setAlpha(63);
        octavePaint.setStrokeWidth(3);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.RGBA_8888);
        if (phraseNotes.size() > 0) {
            // Jumping straight to the first note's start means the first frame shows no slide
            // animation.
            displayedTick = lastTick = midiTickTimeConverter.convert(phraseNotes.get(0).startTick);
        }
        drawFrame();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing for now
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing for now
    }

    public final SurfaceHolder surfaceHolder = getHolder();

    public final void drawFrame() {
        Canvas canvas = surfaceHolder.lockCanvas();
        // lockCanvas gives null when the surface is not available, so the frame is skipped.
        if (canvas == null) {
            return;
        }
        viewHeight = getHeight();
        viewWidth = getWidth();
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), backgroundPaint);

        long uptimeMillis = SystemClock.uptimeMillis();
        if (isAnimating) {
            // Animate the horizontal move of the lyrics:
            Interpolator.Result state = interpolator.timeToValues((int) uptimeMillis, interpolatedValues);
            if (state == Interpolator.Result.NORMAL ) {
                displayedTick = (long) interpolatedValues[0];
            } else {
                isAnimating = false;
                displayedTick = lastTick;
            }
        }

        if (! isAnimating) {
            if (phraseNotes.size() > 0) {
                long firstNoteTick = phraseNotes.get(0).startTick;
                lastTick = midiTickTimeConverter.convert(firstNoteTick);
                // A first note starting at a different time begins a 250 ms slide from the shown
                // position to the new start; uptime is cast to int because Interpolator key times
                // are ints.
                if (lastTick != displayedTick) {
                    interpolator.reset(1, 2);
                    startValues[0] = displayedTick;
                    interpolator.setKeyFrame(0, (int) uptimeMillis, startValues);
                    endValues[0] = lastTick;
                    interpolator.setKeyFrame(1, (int) uptimeMillis + 250, endValues);
                    isAnimating = true;
                }
            }
        }

        // Draw horizontal notation lines:
        float semiToneSize = pitchToY(60) - pitchToY(61);

        // Dynamic text ensures that every note is always on the screen:
        labelPaint.setTextSize(0.85f * semiToneSize);

        // Redraw notes on the canvas:
        Arrays.fill(notesInView, false);
        // Labels are sized to 0.85 of one semitone in pixels, which is viewHeight /
        // viewPortHeightMidiPitch: 800 pixels over 24 semitones gives 33.3, so the text is 28.3
        // pixels. Each note is drawn as a horizontal stroke from its start tick to its end tick at
        // its pitch.
        for (int i = 0; i < phraseNotes.size(); i++) {
            Note note = phraseNotes.get(i);
            float noteXStart = tickToX(note.startTick);
            float noteYCoord = pitchToY(note.midiPitch);
            float noteXEnd = tickToX(note.endTick);
            Paint paint = noteBarPaint;

            PitchHolder pitchHolder = phraseStats.get(note.startTick);
            if (pitchHolder != null) {
                // The default bar paint is copied so the shared paint stays unchanged. The HSV
                // value moves by ratio r = 1 - pitch / index: on dark themes toward 1, e.g. value
                // 0.6 with r 0.5 becomes 0.6 + 0.4 * 0.5 = 0.8; on light themes toward 0, giving
                // 0.6 * 0.5 = 0.3.
                float redBlueRatio = 1f - pitchHolder.pitch / pitchHolder.index;
                paint = new Paint(paint);
                Color.colorToHSV(paint.getColor(), hsvBuffer);
                if (isDarkTheme) {
                    hsvBuffer[2] = hsvBuffer[2] + (1 - hsvBuffer[2]) * redBlueRatio;
                } else {
                    hsvBuffer[2] = hsvBuffer[2] * (1 - redBlueRatio);
                }
                paint.setColor(Color.HSVToColor(255, hsvBuffer));
            }
            canvas.drawLine(noteXStart, noteYCoord, noteXEnd, noteYCoord, paint);
            // Highlight the note being played:
            long elapsedMillis = timeElapsedMillis;
            // Half-open interval, so at a boundary time only the note starting there is
            // highlighted, not the one ending.
            if (midiTickTimeConverter.convert(note.startTick) <= elapsedMillis &&
                    elapsedMillis < midiTickTimeConverter.convert(note.endTick)) {
                canvas.drawRect(noteXStart - 1, noteYCoord + 7, noteXEnd + 1, noteYCoord - 7, noteHighlightPaint);
            }
            // Marks the pitch for labelling; the array has 128 entries, one per MIDI pitch 0 to
            // 127.
            notesInView[note.midiPitch] = true;
        }
        // Draw note names labels:
        for (int MPitch = MidiPitch.MIN.value; MPitch < notesInView.length; MPitch++) {
            if (notesInView[MPitch]) {
                float labelYCoord = pitchToY(MPitch);
                MidiPitch midiPitch = new MidiPitch(MPitch);
                canvas.drawText(pitchFormatter.formatNote(midiPitch, getResources()), 7, labelYCoord - 4, labelPaint);
            }
        }
        // Draw lyrics, if requested:
        for (Lyric lyric : phraseLyrics) {
            float labelXCoord = tickToX(lyric.tick) + 7;
            canvas.drawText(lyric.text, labelXCoord, viewHeight - 4, labelPaint);
        }
        // Draw pitch recordings:
        PitchTrailRenderer.drawPitchTrail(canvas, pitchRecs, this, pitchRecPaint);
        // Draw the playback marker
        float markerXCoord = timeToX(timeElapsedMillis);
        canvas.drawLine(markerXCoord, 0, markerXCoord, viewHeight, gridPaint);

        // Draw borders:
        int width = viewWidth-1, height = viewHeight-1;
        // Minus 1 keeps the right and bottom edges on the last pixel row and column inside the
        // surface.
        matrixPoints[2] = width;
        matrixPoints[7] = height;
        matrixPoints[8] = width;
        matrixPoints[10] = width;
        matrixPoints[11] = height;
        matrixPoints[13] = height;
        matrixPoints[14] = width;
        matrixPoints[15] = height;
        canvas.drawLines(matrixPoints, gridPaint);
        // Draw horizontal notation lines:
        for (int midiPitch = viewPortMinYCoordMidiPitch;
             midiPitch < viewPortMinYCoordMidiPitch + viewPortHeightMidiPitch;
             midiPitch++) {
            // Covers pitches from the viewport minimum up to one below min + height, with
            // multiples of 12 in the heavier octave paint; these lines are drawn last, over the
            // notes.
            float yCoordinate = pitchToY(midiPitch);
            Paint paint = (midiPitch % 12 == 0) ? octavePaint : gridPaint;
            canvas.drawLine(0, yCoordinate, viewWidth, yCoordinate, paint);
        }
        surfaceHolder.unlockCanvasAndPost(canvas);
    }
    public boolean notesInView[] = new boolean[128];

    // Get the window coordinates of a pitch in semitones:
    @Override
    public final float pitchToY(float midiPitch) {
        // Linear map with the viewport minimum at the bottom edge; with height 800, minimum 48 and
        // 24 semitones, pitch 60 lands at 800 - 800 * 12 / 24 = 400.
        return viewHeight - viewHeight * (midiPitch - viewPortMinYCoordMidiPitch)
                / viewPortHeightMidiPitch;
    }

    @Override
    public final float timeToX(long timeMillis) {
        // The long product is cast to float before dividing by the phrase length: with
        // displayedTick 2000, width 1000 and duration 4000 ms, time 3000 gives 1000 * 1000 / 4000
        // = 250.
        return (float) ((timeMillis - displayedTick) * viewWidth) / phraseDurationMillis;
    }

    public final float tickToX(long tick) {
        return timeToX(midiTickTimeConverter.convert(tick));
    }

    public void setIsDarkTheme(boolean isDarkTheme) {
        this.isDarkTheme = isDarkTheme;
    }

    public void setMidiTickTimeConverter(TimeConverter converter) {
        this.midiTickTimeConverter = converter;
    }

    public void setPhraseDurationMillis(long phraseDurationMillis) {
        this.phraseDurationMillis = phraseDurationMillis;
        invalidate();
    }

    public void setPhraseLyrics(List<Lyric> phraseLyrics) {
        this.phraseLyrics = phraseLyrics;
        invalidate();
    }
    public void setPhraseNotes(List<Note> phraseNotes) {
        this.phraseNotes = phraseNotes;
        invalidate();
    }

    public void setPhraseStats(Map<Long, PitchHolder> phraseStats) {
        this.phraseStats = phraseStats;
        invalidate();
    }

    public void setPitchFormatter(NoteFormatter pitchFormatter) {
        this.pitchFormatter = pitchFormatter;
        invalidate();
    }

    public void setPitchRecs(Deque<PitchSample> pitchRecs) {
        this.pitchRecs = pitchRecs;
        invalidate();
    }

    public void setTimeElapsedMillis(long timeElapsedMillis) {
        this.timeElapsedMillis = timeElapsedMillis;
        invalidate();
    }

    public void setViewPortHeightMidiPitch(int viewPortHeightMidiPitch) {
        this.viewPortHeightMidiPitch = viewPortHeightMidiPitch;
        invalidate();
    }

    public void setViewPortMinYCoordMidiPitch(int viewPortMinYCoordMidiPitch) {
        this.viewPortMinYCoordMidiPitch = viewPortMinYCoordMidiPitch;
        invalidate();
    }
}
