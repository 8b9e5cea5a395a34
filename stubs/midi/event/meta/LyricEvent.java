// Stand-in for a Standard MIDI File library: the lyric meta event (FF 05), UTF-8 text.
package midi.event.meta;

public class LyricEvent extends TextEvent {

    public LyricEvent(long tick, long delta, String text) {
        super(tick, delta, text, 0x05, "Lyrics");
    }
}
