// Stand-in for a Standard MIDI File library: the base of all track events, placed at an absolute tick.
package midi.event;

import java.io.IOException;
import java.io.OutputStream;

public abstract class MidiEvent {

    /**
     * The delta read from the file or given to a constructor. It is informational only: writing
     * recomputes every delta from the ticks.
     */
    public static final class Delta {
        public long value;

        public Delta(long value) {
            this.value = value;
        }
    }

    public final long tick;
    public final Delta delta;

    protected MidiEvent(long tick, long delta) {
        this.tick = tick;
        this.delta = new Delta(delta);
    }

    public void setDelta(long value) {
        delta.value = value;
    }

    public abstract String getType();

    /**
     * Writes the event without its delta.
     */
    public abstract void writeData(OutputStream out) throws IOException;

    /**
     * Writes a variable-length quantity, at most 0x0FFFFFFF.
     */
    public static void writeVarLen(OutputStream out, long value) throws IOException {
        if (value < 0 || value > 0x0FFFFFFFL) {
            throw new IOException("Variable-length value out of range: " + value);
        }
        int shift = 21;
        while (shift > 0 && (value >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) (((value >>> shift) & 0x7F) | 0x80));
        }
        out.write((int) (value & 0x7F));
    }

    /**
     * Writes FF, the type, the length and the data of a meta event.
     */
    protected static void writeMeta(OutputStream out, int type, byte[] data) throws IOException {
        out.write(0xFF);
        out.write(type);
        writeVarLen(out, data.length);
        out.write(data);
    }
}
