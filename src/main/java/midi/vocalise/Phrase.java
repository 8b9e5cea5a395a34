/*
 * Collects one phrase: its start tick, an end tick set once its end marker is read, an optional
 * root note number, and notes and lyrics keyed by start tick. The getters copy the map values in
 * tick order. getNotes flattens the sets of notes that start on the same tick.
 */
package midi.vocalise;

import app.content.OptionalValue;
import music.pitch.MidiPitch;
import score.Lyric;
import score.Note;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public final class Phrase
{
    public final long startTick;
    public long endTick;
    public OptionalValue<Integer> rootNote = (OptionalValue<Integer>) OptionalValue.EMPTY;
    public final TreeMap notesByTick = new TreeMap();
    public final TreeMap lyricsByTick = new TreeMap();

    public Phrase(long tick)
    {
        startTick = tick;
    }

    public List<Lyric> getLyrics()
    {
        ArrayList lyrics = new ArrayList(lyricsByTick.size());
        lyrics.addAll(lyricsByTick.values());
        return lyrics;
    }

    public List<Note> getNotes()
    {
        ArrayList notes = new ArrayList(notesByTick.size());
        for (Set set : (Collection<Set>) notesByTick.values())
            notes.addAll(set);

        return notes;
    }

    public OptionalValue<MidiPitch> getRootPitch()
    {
        return rootNote.isPresent() ? new OptionalValue<>(new MidiPitch(rootNote.get())) : (OptionalValue<MidiPitch>) OptionalValue.EMPTY;
    }

}
