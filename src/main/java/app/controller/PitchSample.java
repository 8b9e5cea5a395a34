/*
 * An immutable pairing of a time in milliseconds with a MIDI pitch; the monitor code treats a
 * pitch of zero or below as silence.
 */
package app.controller;

public final class PitchSample {
    public final long timeMillis;
    public final float midiPitch;

    public PitchSample(long timeMs, float midiPitch) {
        this.timeMillis = timeMs;
        this.midiPitch = midiPitch;
    }
}
