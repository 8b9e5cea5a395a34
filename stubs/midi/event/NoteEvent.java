// Stand-in for a Standard MIDI File library: a note message with channel, note number and velocity.
package midi.event;

import java.io.IOException;
import java.io.OutputStream;

public abstract class NoteEvent extends MidiEvent {

    public int channel;
    public int noteValue;
    public int velocity;

    protected NoteEvent(long tick, long delta, int channel, int noteValue, int velocity) {
        super(tick, delta);
        this.channel = channel;
        this.noteValue = noteValue;
        this.velocity = velocity;
    }

    /**
     * A note number outside 0..127 is an IOException.
     */
    protected void writeNote(OutputStream out, int kind) throws IOException {
        if (noteValue < 0 || noteValue > 127) {
            throw new IOException("Note number out of range 0..127: " + noteValue + " at tick " + tick);
        }
        out.write(kind | channel);
        out.write(noteValue);
        out.write(velocity);
    }
}
