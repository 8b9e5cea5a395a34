/*
 * Contract for turning a MidiPitch into display text with app resources, plus a shared helper for
 * the accidental sign.
 */
package pitch.notation;

import android.content.res.Resources;

import music.pitch.MidiPitch;

public interface NoteFormatter
{
    String formatNote(MidiPitch pitch, Resources resources);

    /** The accidental code 1 (none) or 2 (sharp) as text. */
    static String accidentalSign(int accidental)
    {
        switch (accidental)
        {
            case 1:
                return "";
            case 2:
                return "\u266f";
            default:
                throw new IllegalArgumentException("Bad accidental code " + accidental);
        }
    }
}
