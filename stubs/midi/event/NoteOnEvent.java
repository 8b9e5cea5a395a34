// Stand-in for a Standard MIDI File library: a note-on (9n) message; velocity 0 stays a note-on.
package midi.event;

import java.io.IOException;
import java.io.OutputStream;

public class NoteOnEvent extends NoteEvent {

    public NoteOnEvent(long tick, long delta, int channel, int noteValue, int velocity) {
        super(tick, delta, channel, noteValue, velocity);
    }

    @Override
    public String getType() {
        return "NoteOn";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        writeNote(out, 0x90);
    }
}
