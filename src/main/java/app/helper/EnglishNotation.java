/*
 * formatNote reads the pitch's 1-based note, its accidental and its octave. The other methods are
 * static and keep no state beyond one Gson instance shared by every caller.
 */
package app.helper;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.error.AppException;
import midi.MidiFile;
import music.pitch.MidiPitch;
import pitch.notation.NoteFormatter;
import ru.telrivik.vocalizzo.lite.R;

/**
 * English pitch names such as "C♯4", plus small shared helpers: the JSON mapper, the MIDI deep
 * copy and theme colours.
 */
public final class EnglishNotation implements NoteFormatter {

    /** Read by MaterialCheckBox: 0 the button tint, 1 whether to use the theme colours. */
    public static final int[] CHECKBOX_ATTRS = {android.R.attr.buttonTint, R.attr.useMaterialThemeColors};

    /**
     * Created once and handed to every caller of jsonMapper.
     */
    private static final Gson JSON_MAPPER = new Gson();

    public EnglishNotation() {
    }

    @Override
    public String formatNote(MidiPitch pitch, Resources resources) {
        // note is a 1-based index into the seven letters, and the printed octave is octave minus
        // 2; note 1 with octave 6 gives C, the accidental sign, then 4. A note outside 1..7 throws
        // StringIndexOutOfBoundsException.
        return "CDEFGAB".charAt(pitch.note - 1) + NoteFormatter.accidentalSign(pitch.accidental) + (pitch.octave - 2);
    }

    public static Gson jsonMapper() {
        return JSON_MAPPER;
    }

    /**
     * An independent deep copy, made by writing the file to bytes and reading it back. It neither
     * transposes nor merges tracks.
     */
    public static MidiFile convert(MidiFile midiFile) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            midiFile.write(bytes);
            return new MidiFile(new ByteArrayInputStream(bytes.toByteArray()));
        } catch (IOException e) {
            throw new AppException("Could not copy the midi file", e);
        }
    }

    /**
     * The colour the view's theme gives the attribute. An attribute the theme does not set is an
     * IllegalArgumentException.
     */
    public static int resolveColor(View view, int attr) {
        TypedValue value = new TypedValue();
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException("The theme does not set the colour attribute 0x"
                    + Integer.toHexString(attr));
        }
        // A resource reference that is not an inline colour is loaded through getColor; an inline
        // colour int is returned from data.
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return view.getContext().getColor(value.resourceId);
        }
        return value.data;
    }

    /**
     * The overlay colour, its alpha scaled by alpha, composited over the background.
     */
    public static int layerColors(int background, int overlay, float alpha) {
        // With white 0xFFFFFFFF under black 0xFF000000 at alpha 0.5, overlayAlpha is 128,
        // resultAlpha stays 255, and each channel is 255·255·127 / (255·255) = 127, giving
        // 0xFF7F7F7F.
        int overlayAlpha = Math.round((overlay >>> 24) * alpha);
        int backgroundAlpha = background >>> 24;
        int resultAlpha = 255 - (255 - backgroundAlpha) * (255 - overlayAlpha) / 255;
        int result = resultAlpha << 24;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int o = (overlay >> shift) & 0xFF;
            int b = (background >> shift) & 0xFF;
            // A fully transparent result has no defined colour, so its channels are 0, which also
            // avoids dividing by zero.
            int c = resultAlpha == 0 ? 0
                    : (255 * o * overlayAlpha + b * backgroundAlpha * (255 - overlayAlpha)) / (resultAlpha * 255);
            // Capping at 255 keeps a channel inside its own byte of the result.
            result |= Math.min(255, c) << shift;
        }
        return result;
    }
}
