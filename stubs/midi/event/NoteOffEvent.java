// Stand-in for a Standard MIDI File library: a note-off (8n) message.
package midi.event;

import java.io.IOException;
import java.io.OutputStream;

public class NoteOffEvent extends NoteEvent {

    public NoteOffEvent(long tick, long delta, int channel, int noteValue, int velocity) {
        super(tick, delta, channel, noteValue, velocity);
    }

    @Override
    public String getType() {
        return "NoteOff";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        writeNote(out, 0x80);
    }
}
