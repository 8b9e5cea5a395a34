/*
 * Builds the phrases of a vocalise from a single-track MIDI file and answers questions about them.
 * The constructor reads TimingInfo, then gathers each run of events on one tick into a priority
 * queue. It drains the queue in EventComparator order, so markers open and close phrases before
 * that tick's notes and lyrics are filed into the current phrase. A track whose phrases carry root
 * markers counts as looped. getRootAt, calcStartRootIndex and adjustToDirection throw for any
 * other track.
 */
package midi.vocalise;

import app.content.OptionalValue;
import app.error.AppException;
import midi.event.MidiEvent;
import midi.event.NoteEvent;
import midi.event.NoteOffEvent;
import midi.event.NoteOnEvent;
import midi.MidiFile;
import midi.MidiTrack;
import midi.event.meta.LyricEvent;
import midi.event.meta.MarkerEvent;
import music.pitch.MidiPitch;
import score.Lyric;
import score.Note;
import android.util.Pair;

import java.util.HashSet;
import java.util.NavigableMap;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeMap;

public final class VocaliseTrack
{
    public enum Direction
    {
        UP, DOWN, NONE;
    }

    public final TimingInfo timing;
    public final NavigableMap<Long, Phrase> phrasesByTick;
    /**
     * Number of root markers read: equal to the number of phrases when looped, and 0 when none
     * were given.
     */
    public int phraseCount;

    public VocaliseTrack(MidiFile file)
    {
        timing = TimingInfo.fromMidiFile(file);

        Phrase currentPhrase = null;
        Integer rootMarkerCount = 0;
        TreeMap newPhrasesByTick = new TreeMap();
        MidiTrack firstMidiTrack = (MidiTrack) file.tracks.get(0);
        MidiEvent[] midiEvents = firstMidiTrack.events.toArray(new MidiEvent[0]);
        long prevMidiEventTick = -1;

        EventComparator comparator = new EventComparator();
        PriorityQueue candidateEvents = new PriorityQueue(10, comparator);

        MidiEvent midiEvent;
        int i;
        // Runs one step past the last event so the final tick's group is also drained before the
        // loop breaks.
        for(i = 0; i <= midiEvents.length; ++i)
        {
            // Events on the tick being gathered are only queued. A new tick, or the end, first
            // drains the queued group and then starts a new group with this event.
            if(i < midiEvents.length && prevMidiEventTick == (midiEvents[i]).tick)
            {
                midiEvent = midiEvents[i];
            }
            else
            {
                // all events of the previous tick are collected; handle them in comparator order
                while(!candidateEvents.isEmpty())
                {
                    MidiEvent candidateEvent = (MidiEvent)candidateEvents.poll();
                    if (candidateEvent instanceof NoteOnEvent)
                    {
                        NoteOnEvent noteOnEvent = (NoteOnEvent)candidateEvent;
                        NoteEvent noteOffEvent = null;

                        // A NoteOn with velocity 0 acts as a note-off and starts no note.
                        if (noteOnEvent.velocity == 0)
                            continue;

                        int j;

                        // The release is searched from index i, the first event after the current
                        // tick's group, so a release on the same tick is never matched. The first
                        // NoteOff or velocity-0 NoteOn of the same pitch wins.
                        for (j = i; j < midiEvents.length; ++j)
                        {
                            midiEvent = midiEvents[j];
                            if (midiEvent instanceof NoteOffEvent && ((NoteOffEvent)midiEvent).noteValue == noteOnEvent.noteValue)
                            {
                                noteOffEvent = (NoteOffEvent) midiEvent;
                                break;
                            }

                            if (midiEvent instanceof NoteOnEvent && ((NoteOnEvent) midiEvent).noteValue == noteOnEvent.noteValue &&
                                    ((NoteOnEvent)midiEvent).velocity == 0)
                            {
                                noteOffEvent = (NoteOnEvent) midiEvent;
                                break;
                            }
                        }

                        if(noteOffEvent == null)
                            throw new AppException("Bad midi file, could not find NoteOff event for NoteOn at tick=" +
                                    noteOnEvent.tick + " pitch=" + noteOnEvent.noteValue);

                        Note e = new Note(noteOnEvent.tick, noteOffEvent.tick, noteOnEvent.noteValue);
                        // currentPhrase is set by the latest phrase_begin. Notes, lyrics and other
                        // markers rely on one having been read at or before their tick, which the
                        // marker-first order allows on the same tick.
                        Set<Note> notes = (Set)currentPhrase.notesByTick.get(noteOnEvent.tick);
                        if(notes == null)
                            notes = new HashSet();

                        ((Set)notes).add(e);
                        // Storing only at size 1 covers a newly created set; a set already in the
                        // map is changed in place.
                        if(notes.size() == 1)
                            currentPhrase.notesByTick.put(noteOnEvent.tick, notes);
                    }
                    else if(candidateEvent instanceof MarkerEvent)
                    {
                        MarkerEvent markerEvent = (MarkerEvent) candidateEvent;
                        if("phrase_begin".equals(markerEvent.text))
                        {
                            currentPhrase = new Phrase(markerEvent.tick);
                            newPhrasesByTick.put(markerEvent.tick, currentPhrase);
                        }
                        else if(markerEvent.text != null && markerEvent.text.startsWith("phrase_root"))
                        {
                            // Example: phrase_root=60 stores 60 as the root; the text must carry
                            // an integer after '='.
                            currentPhrase.rootNote = new OptionalValue<>(Integer.parseInt(markerEvent.text.split("=")[1]));
                            ++rootMarkerCount;
                        }
                        else if ("phrase_end".equals(markerEvent.text))
                            currentPhrase.endTick = markerEvent.tick;
                        else
                            throw new AssertionError("Unsupported marker event, " + markerEvent.text);
                    }

                    else if(candidateEvent instanceof LyricEvent)
                    {
                        LyricEvent lyricEvent = (LyricEvent) candidateEvent;
                        Long timeStartTicks = Long.valueOf(lyricEvent.tick);
                        Lyric lyric = new Lyric(timeStartTicks, lyricEvent.text);
                        // A second lyric on the same tick replaces the first.
                        currentPhrase.lyricsByTick.put(timeStartTicks, lyric);
                    }
                }

                if(i == midiEvents.length)
                    break;

                prevMidiEventTick = (midiEvents[i]).tick;
                midiEvent = midiEvents[i];
            }

            candidateEvents.add(midiEvent);
        }

        // The total of root markers is compared with the number of phrases; with no root markers
        // at all, the track is accepted as not looped.
        if(rootMarkerCount > 0 && !rootMarkerCount.equals(newPhrasesByTick.size()))
            throw new AppException("Bad midi file, each phrase should have exactly one root note marker.");
        else
        {
            Integer markerCount = rootMarkerCount;
            Pair<NavigableMap<Long, Phrase>, Integer> pair = new Pair<>(newPhrasesByTick, markerCount);
            phrasesByTick = (NavigableMap<Long, Phrase>) pair.first;
            phraseCount = (Integer) pair.second;
        }
    }

    public final boolean isLooped()
    {
        return phraseCount > 0;
    }

    public final int calcStartRootIndex()
    {
        if(!isLooped())
            throw new AppException("Current vocalise is not a looped one, cannot calcStartRootIndex");

        Phrase lowest = null;
        for(Phrase phrase : phrasesByTick.values())
        {
            // Strict comparisons keep the earliest phrase on ties, for both the lowest and the
            // highest root.
            if (lowest == null || phrase.rootNote.get() < lowest.rootNote.get())
                lowest = phrase;
        }

        long startTick = lowest.startTick;
        MidiPitch startRoot = (MidiPitch)lowest.getRootPitch().get();

        Phrase highest = null;
        for(Phrase phrase : phrasesByTick.values())
        {
            if (highest == null || phrase.rootNote.get() > highest.rootNote.get())
                highest = phrase;
        }

        long highestStartTick = highest.startTick;
        MidiPitch highestRoot = (MidiPitch)highest.getRootPitch().get();

        // Example: roots 48 and 60 give (60 - 48) / 3 = 4, with integer division dropping any
        // remainder.
        return (highestRoot.value - startRoot.value) / 3;
    }

    /**
     * Get root of the phrase, given its index
     *
     * @param rootIndex Index belonging to the interval from 0 .. phraseCount - 1
     */
    public final PitchEvent getRootAt(int rootIndex)
    {
        if(!isLooped())
            throw new AppException("Current vocalise is not a looped one, cannot calcStartRootIndex");
        else if(rootIndex >= 0 && rootIndex < phraseCount)
        {
            Phrase phrase = null;

            // Counts down through the phrases in start-tick order; for ticks 0, 1920 and 3840,
            // index 2 yields the phrase at 3840.
            for (Phrase p : phrasesByTick.values())
            {
                phrase = p;
                if (rootIndex == 0)
                    break;

                --rootIndex;
            }

            return new PitchEvent(phrase.startTick, (MidiPitch)phrase.getRootPitch().get());
        }
        else
        {
            throw new AppException("rootIndex=" + rootIndex + " is out of range [0.." + (phraseCount - 1) + "]");
        }
    }

    /**
     * A matching direction keeps the index; otherwise it is mirrored. With 6 phrases, index 1 is
     * UP, so asking for DOWN gives 6 - 1 - 1 = 4.
     */
    public final int adjustToDirection(int rootIndex, VocaliseTrack.Direction direction)
    {
        if(!isLooped())
            throw new AppException("Current vocalise is not a looped one, cannot adjustToDirection");
        else
            return getDirection(rootIndex) == direction ? rootIndex : phrasesByTick.size() - rootIndex - 1;
    }

    public final VocaliseTrack.Direction getDirection(int pivotIndex)
    {
        // The first half of the indexes counts as UP and the rest as DOWN. With 5 phrases, 5 / 2 =
        // 2, so indexes 0 and 1 are UP and 2 to 4 are DOWN.
        return !isLooped() ? VocaliseTrack.Direction.NONE :
                pivotIndex < phrasesByTick.size() / 2 ? VocaliseTrack.Direction.UP : VocaliseTrack.Direction.DOWN;
    }

    public final Phrase findPhraseAt(long ms)
    {
        long tick = timing.toTicks(ms);
        // The millisecond time is mapped to ticks from tick 0, then the phrase with the greatest
        // start tick at or before it is chosen.
        return phrasesByTick.floorEntry(tick).getValue();
    }

    public final long convertTime(long ticks)
    {
        return timing.convert(ticks);
    }
}
