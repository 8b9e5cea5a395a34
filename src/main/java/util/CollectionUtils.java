/*
 * Gathers an empty-name NoteFormatter, three attribute-id arrays that the custom views pass when
 * reading their colours, two sp-to-pixel sizes and a null-aware map lookup; the parts share no
 * state.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Map;

import music.pitch.MidiPitch;
import pitch.notation.NoteFormatter;
import ru.telrivik.vocalizzo.lite.R;

/**
 * The "none" pitch notation, which shows no names, plus the views' styleable arrays and small
 * helpers. The arrays ascend by attribute id, as obtainStyledAttributes requires.
 */
public final class CollectionUtils implements NoteFormatter {

    /** VocaliseView: 0 background, 1 note highlight, 2 note bar, 3 grid, 4 text, 5 pitch trail. */
    public static final int[] VOCALISE_STYLEABLE = {
            R.attr.vocaliseBackgroundColor,
            R.attr.vocaliseNoteHighlightColor,
            R.attr.vocaliseNoteColor,
            R.attr.vocaliseGridColor,
            R.attr.vocaliseTextColor,
            R.attr.vocalisePitchTrailColor};

    /** MonitorView: 0 background, 1 grid, 2 touched pitch, 3 pitch trail. */
    public static final int[] MONITOR_VIEW_ATTRS = {
            R.attr.monitorBackgroundColor,
            R.attr.monitorGridColor,
            R.attr.monitorTouchedPitchColor,
            R.attr.monitorPitchTrailColor};

    /**
     * VocalRangeView: 0 user range bar, 1 voice-type bar, 2 grid, 3 "your range" text, 4 text,
     * 5 live voice pitch.
     */
    public static final int[] VOCAL_RANGE_STYLEABLE = {
            R.attr.vocalRangeUserRangeColor,
            R.attr.vocalRangeVoiceTypeColor,
            R.attr.vocalRangeGridColor,
            R.attr.vocalRangeYourRangeTextColor,
            R.attr.vocalRangeTextColor,
            R.attr.vocalRangeVoicePitchColor};

    public CollectionUtils() {
    }

    @Override
    public String formatNote(MidiPitch pitch, Resources resources) {
        // Every pitch, sharp or natural, gets the empty string, and resources are left unread.
        return "";
    }

    /** 10 sp in pixels. */
    public static float minTextSize(Context context) {
        // applyDimension scales by the display's scaled density, so at 1.5 this gives 15 pixels
        // and defaultTextSize gives 21.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, context.getResources().getDisplayMetrics());
    }

    /** 14 sp in pixels. */
    public static float defaultTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics());
    }

    /**
     * Unlike a plain get, a key mapped to null returns null rather than the default: containsKey
     * is consulted only when get gives null.
     */
    public static Object getOrDefault(Map map, Object key, Object defaultValue) {
        Object value = map.get(key);
        // Example: with {a=null}, key a gives null and key b gives defaultValue.
        return value != null || map.containsKey(key) ? value : defaultValue;
    }
}
