package pitch.notation;

import android.content.res.Resources;

import music.pitch.MidiPitch;

/**
 * Turns a MIDI pitch into display text, taking note-name strings from resources.
 */
public interface NoteFormatter
{
    String formatNote(MidiPitch pitch, Resources resources);
}
