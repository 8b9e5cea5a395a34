// Stand-in for a Standard MIDI File library: any other event, kept as its bytes and written back unchanged.
package midi.event;

import java.io.IOException;
import java.io.OutputStream;

public class RawEvent extends MidiEvent {

    /**
     * The whole event after its delta: status and data bytes, or FF/F0/F7 with length and data.
     */
    public final byte[] data;

    public RawEvent(long tick, long delta, byte[] data) {
        super(tick, delta);
        this.data = data;
    }

    @Override
    public String getType() {
        return "Raw";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        out.write(data);
    }
}
