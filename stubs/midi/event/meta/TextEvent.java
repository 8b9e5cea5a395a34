// Stand-in for a Standard MIDI File library: a text meta event (FF nn), UTF-8 text.
package midi.event.meta;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import midi.event.MidiEvent;

public abstract class TextEvent extends MidiEvent {

    public String text;
    private final int metaType;
    private final String type;

    protected TextEvent(long tick, long delta, String text, int metaType, String type) {
        super(tick, delta);
        this.text = text;
        this.metaType = metaType;
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        writeMeta(out, metaType, text.getBytes(StandardCharsets.UTF_8));
    }
}
