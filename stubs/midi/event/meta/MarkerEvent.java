// Stand-in for a Standard MIDI File library: the marker meta event (FF 06), UTF-8 text.
package midi.event.meta;

public class MarkerEvent extends TextEvent {

    public MarkerEvent(long tick, long delta, String text) {
        super(tick, delta, text, 0x06, "Marker");
    }
}
