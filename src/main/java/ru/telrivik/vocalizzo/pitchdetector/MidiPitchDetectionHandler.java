/*
 * Callback that receives each detected pitch as a MIDI value with a timestamp.
 */
package ru.telrivik.vocalizzo.pitchdetector;

import androidx.annotation.Keep;

@Keep
public interface MidiPitchDetectionHandler {
    void handlePitch(float midiPitch, long timestamp);
}
