// Stand-in for a Standard MIDI File library: the set-tempo meta event (FF 51).
package midi.event.meta;

import java.io.IOException;
import java.io.OutputStream;

import midi.event.MidiEvent;

public class TempoEvent extends MidiEvent {

    /**
     * Both are public and set independently; writing uses microsecondsPerBeat.
     */
    public float bpm;
    public int microsecondsPerBeat;

    public TempoEvent(long tick, long delta, int microsecondsPerBeat) {
        super(tick, delta);
        this.microsecondsPerBeat = microsecondsPerBeat;
        this.bpm = 60000000f / microsecondsPerBeat;
    }

    @Override
    public String getType() {
        return "Tempo";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        int mpqn = microsecondsPerBeat;
        writeMeta(out, 0x51, new byte[]{(byte) (mpqn >>> 16), (byte) (mpqn >>> 8), (byte) mpqn});
    }
}
