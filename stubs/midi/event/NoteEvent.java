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
     * A note number or velocity outside 0..127, or a channel outside 0..15, is an IOException.
     */
    protected void writeNote(OutputStream out, int kind) throws IOException {
        if (noteValue < 0 || noteValue > 127) {
            throw new IOException("Note number out of range 0..127: " + noteValue + " at tick " + tick);
        }
        if (velocity < 0 || velocity > 127) {
            throw new IOException("Velocity out of range 0..127: " + velocity + " at tick " + tick);
        }
        if (channel < 0 || channel > 15) {
            throw new IOException("Channel out of range 0..15: " + channel + " at tick " + tick);
        }
        out.write(kind | channel);
        out.write(noteValue);
        out.write(velocity);
    }

    @Override
    public String toString() {
        return getType() + "@" + tick + "[ch=" + channel + ", note=" + noteValue + ", vel=" + velocity + "]";
    }
}
