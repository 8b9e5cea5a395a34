/*
 * Converts a one-track midi file into a NoteSequence. The file first goes through
 * EnglishNotation.convert and must then have exactly one track and exactly one time signature.
 * Note-on and note-off events are moved out of the track, one measure in ticks becomes the step
 * size, and phrase markers are merged into the sequence as lyric events. appendPhrase writes a
 * list of events into another track behind phrase marker events.
 */
package music.notes;

import app.error.AppException;
import app.helper.EnglishNotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import midi.MidiFile;
import midi.MidiTrack;
import midi.event.MidiEvent;
import midi.event.NoteOffEvent;
import midi.event.NoteOnEvent;
import midi.event.meta.LyricEvent;
import midi.event.meta.MarkerEvent;
import midi.event.meta.TimeSignatureEvent;
import music.pitch.MidiPitch;
import music.phrase.PhraseMarker;

/**
 * Builds a {@link NoteSequence} from the notes of a single-track midi file.
 */
public final class MidiTrackConverter {
	
	public final MidiFile midiSequence;
	public final MidiTrack track;
	
	public final NoteSequence noteSequence;

	public int position;

	public final MidiPitch lowestNote;
	public final MidiPitch highestNote;
	
	public MidiTrackConverter(MidiFile midi, MidiPitch lowest, MidiPitch highest, List<PhraseMarker> markers) {
		MidiFile fileInViableForm = midi;
		fileInViableForm = EnglishNotation.convert(fileInViableForm);
		if (fileInViableForm.trackCount != 1) {
			throw new AppException("We support midi files with only one track, number of tracks is " + fileInViableForm.trackCount);
		}
		this.midiSequence = fileInViableForm;
		this.track = (MidiTrack) midiSequence.tracks.get(0);
		this.lowestNote = lowest; this.highestNote = highest;
		
		final int ticksPerQuarter = midiSequence.ticksPerQuarter;
		ArrayList<MidiEvent> events = new ArrayList<>();
		TimeSignatureEvent time = null;
		for (Iterator<MidiEvent> iterator = track.events.iterator(); iterator.hasNext();) {

			MidiEvent event = iterator.next();

			if (event instanceof NoteOnEvent) {
				events.add(event);
				// notes are moved out of the track into the note sequence
				iterator.remove();
			}
			if (event instanceof NoteOffEvent) {
				NoteOffEvent no = (NoteOffEvent) event;
				// a note-off is kept as a note-on with velocity 0
				events.add(new NoteOnEvent(no.tick, no.delta.value, no.channel, no.noteValue, 0));
				iterator.remove();
			}
			if (event instanceof TimeSignatureEvent) {
				if (time != null) {
					throw new AppException("Time signature change is not supported");
				}
				time = (TimeSignatureEvent) event;
			}
		}
		
		if (time == null) throw new AppException("Could not find TimeSignature event in midi track");
		
		// One measure in ticks; for example, 3/4 time with a denominator value of 4 and 480 ticks
		// per quarter gives 3*4*480/4 = 1440.
		long stepSpace = (time.numerator * 4L * ticksPerQuarter) / time.getDenominatorValue(); // in ticks
		this.noteSequence = new NoteSequence(events, stepSpace, time.numerator);
		
		// merge a lyric event for every phrase marker into the events, recomputing the deltas
		if (!markers.isEmpty() && !this.noteSequence.events.isEmpty()) {
			ArrayList<MidiEvent> notes = this.noteSequence.events;
			this.noteSequence.events = new ArrayList<>(notes.size() + markers.size());
			
			int i = 0;
			MidiEvent tmp = null;
			
			for (PhraseMarker m : markers) {
				// Measure plus beat fraction, times ticks per measure; for example, measure 2,
				// beat 1 in 3/4 with 1440 ticks gives (2 + 1/3)*1440 = 3360.
				long timeStamp /*in ticks*/ = (long) ((m.measure + m.beat / 
						(this.noteSequence.timeSigNumerator + 0F))
						* this.noteSequence.ticksPerStep);
				// Copies notes up to and including timeStamp, then puts the lyric before the first
				// later note; if the notes run out first, this marker adds nothing.
				for (;;) {
					if (i >= notes.size()) break;
					MidiEvent x = notes.get(i);
					if (x.tick > timeStamp) {
						// The delta counts from tmp, the last event added, or is 0 when nothing
						// was added yet.
						this.noteSequence.events.add(tmp = new LyricEvent(timeStamp, tmp == null ? 0 : timeStamp - tmp.tick, m.text));
						break; /* inner for loop */
					} else {
						// Each delta is recomputed against the event now before it, which may be
						// an inserted lyric.
						x.setDelta(this.noteSequence.events.isEmpty() ? 0 : x.tick - this.noteSequence.events.get(this.noteSequence.events.size()-1).tick);
						this.noteSequence.events.add(x);
					}
					i++;
					tmp = x;
				}
			}
			// Notes after the last marker; the list is not empty here because notes is not empty.
			for (; i < notes.size(); i++) {
				MidiEvent x = notes.get(i);
				x.setDelta(x.tick - this.noteSequence.events.get(this.noteSequence.events.size() - 1).tick);
				this.noteSequence.events.add(x);
			}
		}
	}
	
	
	/**
	 * Before the first element, adds markers at its tick: phrase_end (skipped for a chunk's first
	 * phrase), phrase_begin and phrase_root=t. An empty list adds nothing.
	 */
	public <T extends MidiEvent> void appendPhrase(MidiTrack a, List<T> all, int t, boolean isFirstPhraseOfChunk) {
		
		boolean isFirstEvent = true;
		
		for (T element : all) {
			if (isFirstEvent) {
				if (!isFirstPhraseOfChunk)
					a.addEvent(new MarkerEvent(element.tick, 0, "phrase_end"));
				a.addEvent(new MarkerEvent(element.tick, 0, "phrase_begin"));
				a.addEvent(new MarkerEvent(element.tick, 0, "phrase_root=" + t));
				isFirstEvent = false;
			}
			a.addEvent(element);
		}
	}
	
}
