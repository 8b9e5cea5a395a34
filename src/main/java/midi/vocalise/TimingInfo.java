/*
 * Derives the timing of a single-track MIDI file. fromMidiFile scans the events once for the time
 * signature, the tempo, the first and last note tick and the pitch range. The note span is rounded
 * up to whole bars. That padded length links ticks and milliseconds, so convert and toTicks are
 * inverse scalings of each other.
 */
package midi.vocalise;

import app.error.AppException;
import midi.event.MidiEvent;
import midi.event.NoteOffEvent;
import midi.event.NoteOnEvent;
import midi.MidiFile;
import midi.MidiTrack;
import midi.event.meta.TempoEvent;
import midi.event.meta.TimeSignatureEvent;
import music.pitch.MidiPitch;

public final class TimingInfo implements TimeConverter
{

    public final TimeSignatureEvent timeSignature;
    public final int tempo;
    public final long ticksPerQuarter;
    public final long startTick;
    public final long endTick;
    public final MidiPitch lowestPitch;
    public final MidiPitch highestPitch;

    // ticks in one bar of the time signature
    public final long getBarTicks()
    {
        // Example: 3/4 with 480 ticks per quarter gives 3 * 1920 / 4 = 1440 ticks.
        return timeSignature.numerator * (ticksPerQuarter * 4) / timeSignature.getDenominatorValue();
    }

    // length in milliseconds of the span padded to whole bars
    public final long getMsPerBeat()
    {
        // Example: 7680 padded ticks at 480 ticks per quarter and 120 bpm give 60000 * 7680 /
        // 57600 = 8000 ms. The integer division truncates before convert and toTicks scale by it.
        return (60000 * getPaddedDuration()) / (ticksPerQuarter * tempo);
    }

    public TimingInfo(TimeSignatureEvent timeSignature, int tempo, long ticksPerQuarter,
               long startTick, long endTick, int lowestPitch, int highestPitch)
    {
        this.timeSignature = timeSignature;
        this.tempo = tempo;
        this.ticksPerQuarter = ticksPerQuarter;
        this.startTick = startTick;
        this.endTick = endTick;

        this.lowestPitch = new MidiPitch(lowestPitch);
        this.highestPitch = new MidiPitch(highestPitch);
    }

    @Override
    public long convert(long ticks)
    {
        // Scales ticks by the padded span's milliseconds per tick. With 8000 ms over 7680 ticks,
        // 960 ticks give 1000 ms. Ticks count from tick 0, not from startTick.
        double msAtTicks = getMsPerBeat() * ticks;
        return (long)(msAtTicks / (double)getPaddedDuration());
    }

    public final long toTicks(long ms)
    {
        // Inverse of convert: 1000 ms gives 7680 * 1000 / 8000 = 960 ticks.
        double paddedTicks = getPaddedDuration() * ms;
        return (long)(paddedTicks / getMsPerBeat());
    }

    public final int countBars()
    {
        return (int)(getPaddedDuration() / getBarTicks());
    }

    // note span rounded up to whole bars, in ticks
    public final long getPaddedDuration()
    {
        // Example: a span of 5000 ticks with 1920-tick bars is 2 whole bars plus a remainder, so
        // the result is 3 * 1920 = 5760.
        long barCount = (endTick - startTick) / getBarTicks();
        long remainder = (endTick - startTick) % getBarTicks() == 0 ? 0 : 1;

        return (barCount + remainder) * getBarTicks();
    }

    public static TimingInfo fromMidiFile(MidiFile midiFile)
    {
        if (midiFile.trackCount != 1)
            throw new AppException("We support midi files with only one track, number of tracks is " + midiFile.trackCount);

        MidiTrack midiTrack = (MidiTrack) midiFile.tracks.get(0);

        int lowestNote = Integer.MAX_VALUE, highestNote = Integer.MIN_VALUE;
        // Start and end begin at the opposite extremes so that the first note event sets both.
        long startTick = Long.MAX_VALUE, endTick = Long.MIN_VALUE;
        TimeSignatureEvent timeSignature = null;
        TempoEvent tempoEvent = null;

        for(MidiEvent event : midiTrack.events)
        {
            if (event instanceof TimeSignatureEvent)
            {
                // Only one time signature is accepted, whereas a tempo is taken from the last
                // tempo event seen.
                if (timeSignature != null)
                {
                    throw new AppException("Time signature change is not supported");
                }
                else
                {
                    timeSignature = (TimeSignatureEvent)event;
                }
            }

            if (event instanceof TempoEvent)
            {
                tempoEvent = (TempoEvent)event;
            }

            if ((event instanceof NoteOnEvent) || (event instanceof NoteOffEvent))
            {
                long tick = event.tick;

                if (startTick > tick)
                    startTick = tick;

                if (endTick < tick)
                    endTick = tick;
            }

            // The pitch range counts only NoteOn events, velocity-0 ones included; note-off
            // pitches are not looked at.
            if (event instanceof NoteOnEvent)
            {
                int pitch = ((NoteOnEvent)event).noteValue;
                if (pitch < lowestNote)
                    lowestNote = pitch;
                if (pitch > highestNote)
                    highestNote = pitch;
            }
        }

        // bpm is rounded to a whole number. Without a tempo event the MIDI default of 120 bpm holds.
        TimingInfo timingInfo = new TimingInfo(timeSignature, tempoEvent == null ? 120 : Math.round(tempoEvent.bpm), midiFile.ticksPerQuarter,
                startTick, endTick, lowestNote, highestNote);
        return timingInfo;
    }

}
