/*
 * Formats a MidiPitch in solfège as a syllable from string resources, then the accidental sign,
 * then an octave mark. The octave chooses between upper-case and lower-case syllable tables and
 * picks the subscript or superscript mark. As an ObjectProvider, create returns a new
 * SimpleObjectPool.
 */
package pitch.notation;

import android.content.res.Resources;

import objects.ObjectProvider;
import objects.SimpleObjectPool;

import app.util.IndexHelper;

import ru.telrivik.vocalizzo.lite.R;

import music.pitch.MidiPitch;

public final class SolfegeNotation implements NoteFormatter, ObjectProvider
{
    public static final int[] upperSolfegeIds = new int[]{
            R.string.note_solfege_C,
            R.string.note_solfege_D,
            R.string.note_solfege_E,
            R.string.note_solfege_F,
            R.string.note_solfege_G,
            R.string.note_solfege_A,
            R.string.note_solfege_B};
    public static final int[] lowerSolfegeIds = new int[]{
            R.string.note_solfege_c,
            R.string.note_solfege_d,
            R.string.note_solfege_e,
            R.string.note_solfege_f,
            R.string.note_solfege_g,
            R.string.note_solfege_a,
            R.string.note_solfege_b};
    /**
     * Indexed by octave - 2, so octaves 2 to 10 are valid: octave 2 gives "₂", 4 and 5 give no
     * mark, and 6 gives "¹".
     */
    public static final String[] octaveMarks = {"₂", "₁", "", "", "¹", "²", "³", "⁴", "⁵"};

    @Override
    public String formatNote(MidiPitch pitch, Resources resources)
    {
        final int noteNameId;
        // Octaves up to 4 use the upper-case table and 5 or higher the lower-case one; octave 4
        // gives index 2, so it is upper-case with no mark.
        if (pitch.octave - 2 <= 2)
        {
            // ordinal must give 0..6, one per note name.
            noteNameId = upperSolfegeIds[IndexHelper.ordinal(pitch.note)];
        }
        else
        {
            noteNameId = lowerSolfegeIds[IndexHelper.ordinal(pitch.note)];
        }
        // An octave below 2 or above 10 makes an index outside the array and throws
        // ArrayIndexOutOfBoundsException.
        final String octave = octaveMarks[pitch.octave - 2];

        // A sharp note in octave 6 becomes the lower-case syllable, then ♯, then ¹.
        return resources.getString(noteNameId)
                + NoteFormatter.accidentalSign(pitch.accidental)
                + octave;
    }

    @Override
    public Object create()
    {
        return new SimpleObjectPool<>();
    }
}
