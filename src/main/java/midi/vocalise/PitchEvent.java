/*
 * Immutable pairing of a tick with a pitch, returned for a phrase root; toString gives text like
 * [pitch=..., timeStartTicks=...].
 */
package midi.vocalise;

import music.pitch.MidiPitch;

public final class PitchEvent
{

    public final long tick;
    public final MidiPitch pitch;

    public PitchEvent(long tick, MidiPitch pitch)
    {
        this.tick = tick;
        this.pitch = pitch;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append("pitch=" + pitch)
                .append(", timeStartTicks=" + tick)
                .append("]");

        return sb.toString();
    }
}
