// Stand-in for a Standard MIDI File library: the lyric meta event (FF 05), UTF-8 text.
package midi.event.meta;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import midi.event.MidiEvent;

public class LyricEvent extends MidiEvent {

    public String text;

    public LyricEvent(long tick, long delta, String text) {
        super(tick, delta);
        this.text = text;
    }

    @Override
    public String getType() {
        return "Lyrics";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        writeMeta(out, 0x05, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "Lyrics@" + tick + "[" + text + "]";
    }
}
