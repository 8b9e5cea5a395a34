// Stand-in for a Standard MIDI File library: a program change (Cn pp) message.
package midi.event;

import java.io.IOException;
import java.io.OutputStream;

public class ProgramChangeEvent extends MidiEvent {

    public int channel;
    public int program;

    public ProgramChangeEvent(long tick, long delta, int channel, int program) {
        super(tick, delta);
        this.channel = channel;
        this.program = program;
    }

    @Override
    public String getType() {
        return "ProgramChange";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        out.write(0xC0 | channel);
        out.write(program);
    }
}
