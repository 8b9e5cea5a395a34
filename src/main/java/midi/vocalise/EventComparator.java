/*
 * Orders MIDI events that share a tick by ranking their types through eventOrder. Two markers of
 * equal rank are ranked again by the phrase name before any '='. VocaliseTrack drains same-tick
 * events through a priority queue in this order.
 */
package midi.vocalise;

import midi.event.MidiEvent;
import midi.event.meta.MarkerEvent;
import util.CollectionUtils;

import java.util.Comparator;
import java.util.HashMap;

public final class EventComparator implements Comparator
{
    public final HashMap eventOrder = new HashMap();
    public final HashMap phraseOrder;

    @Override
    public int compare(Object o1, Object o2)
    {
        MidiEvent midiEvent1 = (MidiEvent)o1;
        MidiEvent midiEvent2 = (MidiEvent)o2;
        // Types missing from eventOrder get -1 and so sort before markers, which rank 0; notes and
        // lyrics share rank 1.
        int firstEventOrder = (Integer)CollectionUtils.getOrDefault(eventOrder, midiEvent1.getType(), -1);
        int secondEventOrder = (Integer)CollectionUtils.getOrDefault(eventOrder, midiEvent2.getType(), -1);

        // Marker text such as phrase_root=60 is ranked by phrase_root, giving 2, and unknown names
        // get -1. End before begin lets one phrase end and the next begin on the same tick without
        // the end landing on the new phrase.
        return firstEventOrder != secondEventOrder || !(midiEvent1 instanceof MarkerEvent) ?
                Integer.compare(firstEventOrder, secondEventOrder) :
                Integer.compare(
                        (Integer) CollectionUtils.getOrDefault(phraseOrder, ((MarkerEvent)midiEvent1).text.split("=")[0], -1),
                        (Integer) CollectionUtils.getOrDefault(phraseOrder, ((MarkerEvent)midiEvent2).text.split("=")[0], -1)
                );
    }

    /**
     * phrase marker events should happen in the following order (when there are multiple events
     * at the same tick:
     *  1. phrase_end
     *  2. phrase_begin
     *  3. phrase_root
     */

    public EventComparator()
    {
        eventOrder.put("Marker", 0);
        eventOrder.put("NoteOn", 1);
        eventOrder.put("NoteOff", 1);
        eventOrder.put("Lyrics", 1);
        phraseOrder = new HashMap();
        phraseOrder.put("phrase_end", 0);
        phraseOrder.put("phrase_begin", 1);
        phraseOrder.put("phrase_root", 2);
    }
}
