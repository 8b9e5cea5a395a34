// Stand-in for a Standard MIDI File library: the marker meta event (FF 06), UTF-8 text.
package midi.event.meta;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import midi.event.MidiEvent;

public class MarkerEvent extends MidiEvent {

    public String text;

    public MarkerEvent(long tick, long delta, String text) {
        super(tick, delta);
        this.text = text;
    }

    @Override
    public String getType() {
        return "Marker";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        writeMeta(out, 0x06, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "Marker@" + tick + "[" + text + "]";
    }
}
