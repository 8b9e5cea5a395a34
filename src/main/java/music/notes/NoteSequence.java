package music.notes;

import app.error.AppException;
import java.util.ArrayList;
import java.util.List;
import midi.event.MidiEvent;
import midi.event.NoteOnEvent;
import midi.event.meta.LyricEvent;
import midi.event.meta.MarkerEvent;
import music.pitch.MidiPitch;

/**
 * Container for {@link ArrayList}<{@link MidiEvent}> events
 */
public final class NoteSequence {
	
	/**
	 * Note-on, marker and lyric events of this sequence.
	 */
	public ArrayList<MidiEvent> events; 
	
	/** Lowest pitch in a {@link NoteOnEvent} */
	public final MidiPitch minPitch;
	/** Highest pitch in a {@link NoteOnEvent} */
	public final MidiPitch maxPitch;
	
	/** Length of one step in ticks */
	public final long ticksPerStep;
	
	/** How many steps the note-on events of this sequence span */
	public final int numSteps;
	
	/**
	 * Passed unchanged to the sequences made by shiftBy.
	 */
	public final int timeSigNumerator;
	
	/**
	 * Requires at least one note-on event and ticksPerStep above zero, since numSteps divides by it.
	 */
	public NoteSequence(List<MidiEvent> events, long ticksPerStep, int timeSigNumerator) {
		if (events.size() == 0)
			throw new AppException("Cannot create note sequence with zero events");
		
		this.timeSigNumerator = timeSigNumerator;
		// Copying keeps only note-on, marker and lyric events, and leaves the caller's list and
		// events unshared.
		this.events = copyShifted(events, 0, 0);
		
		// calculate minPitch, maxPitch, start and end time
		long start = Long.MAX_VALUE;
		long end = Long.MIN_VALUE;
		int minPitch = Integer.MAX_VALUE;
		int maxPitch = Integer.MIN_VALUE;
		for (MidiEvent e : this.events) {
			if (!(e instanceof NoteOnEvent))
				continue;
			NoteOnEvent n = (NoteOnEvent) e;
			
			if (n.noteValue < minPitch)
				minPitch = n.noteValue;
			if (n.noteValue > maxPitch)
				maxPitch = n.noteValue;
			if (n.tick < start)
				start = n.tick;
			if (n.tick > end)
				end = n.tick;
		}
		if (minPitch > maxPitch)
			throw new AppException("Cannot create note sequence with zero notes");

		this.minPitch = new MidiPitch(minPitch);
		this.maxPitch = new MidiPitch(maxPitch);
		this.ticksPerStep = ticksPerStep;
		long ticksToCover = (int) (end - start);
		// The span is rounded up to whole steps. A span of 1000 ticks with 384 ticks per step is 2
		// steps with 232 ticks left over, so 3.
		this.numSteps = (int) (ticksToCover / ticksPerStep + ((ticksToCover % ticksPerStep != 0) ? 1 : 0));
	}
	
	/**
	 * Returns a new list with copies of the note-on, marker and lyric events of {@code e};
	 * other events are left out. Note pitches are raised by {@code pitchRaise} and
	 * all ticks are moved by {@code stepAdvance} ticks. The given events are not modified.
	 */
	public static ArrayList<MidiEvent> copyShifted(List<MidiEvent> e, int pitchRaise, long stepAdvance) {
		 ArrayList<MidiEvent> shifted = new ArrayList<>();
		 for (MidiEvent n : e) {
			 if (n instanceof NoteOnEvent) {
				 NoteOnEvent noNote = (NoteOnEvent) n;
				 // Deltas are copied unchanged; only ticks and note pitches move.
				 shifted.add(new NoteOnEvent(noNote.tick + stepAdvance, noNote.delta.value, noNote.channel, noNote.noteValue + pitchRaise, noNote.velocity));
			 }
			 if (n instanceof MarkerEvent) {
				 MarkerEvent noMark = (MarkerEvent) n;
				 shifted.add(new MarkerEvent((noMark.tick + stepAdvance), noMark.delta.value, noMark.text));
			 }
			 if (n instanceof LyricEvent) {
				 LyricEvent noLy = (LyricEvent) n;
				 shifted.add(new LyricEvent((noLy.tick + stepAdvance), noLy.delta.value, noLy.text));
			 }
		 }
		 return shifted;
	}
	
	/**
	 * See {@link #copyShifted(List, int, long)}<br>
	 * Shifts by whole steps and returns the copied {@link #events} as a new {@link NoteSequence}.
	 */
	public NoteSequence shiftBy(int pitchRaise, int stepAdvance) { 
		// stepAdvance counts steps and is turned into ticks here.
		return new NoteSequence(copyShifted(events, pitchRaise, stepAdvance * ticksPerStep), ticksPerStep, this.timeSigNumerator);
	}
}
