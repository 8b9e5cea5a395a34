/*
 * Runs pitch detection in a native library behind the PitchRunner interface and passes detected
 * pitches to a MidiPitchDetectionHandler. The constructor reads the device output rates and sets
 * them as native stream defaults. start creates a native detector and stores its handle, stop
 * releases that handle, and isRunning checks whether a handle is held.
 */
package ru.telrivik.vocalizzo.pitchdetector;

import android.content.Context;

import audio.pitch.AudioProperties;
import audio.pitch.PitchRunner;

public class NativePitchDetectorWrapper implements PitchRunner {

    static {
        // The library has to load before any native method runs; if loading fails, this class
        // cannot be initialized.
        System.loadLibrary("native-lib");
    }

    public MidiPitchDetectionHandler handler;
    /**
     * Zero means no native detector is running; stop sets it back to zero so isRunning returns
     * false.
     */
    public long nativeHandle = 0;
    public int sampleRate;
    public int bufferSize;

    private static native void setNativeDefaultStreamValues(int sampleRate, int bufferSize);
    private native long startNativePitchDetector(int sampleRate, int bufferSize, MidiPitchDetectionHandler pitchDetectionHandler);
    private native void stopNativePitchDetector(long handle);

    public NativePitchDetectorWrapper(int sampleRate, int bufferSize, MidiPitchDetectionHandler pitchDetectionHandler, Context context) {
        this.handler = pitchDetectionHandler;
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;

        int[] rates = new int[2];
        AudioProperties.readOutputRates(context, rates);

        setNativeDefaultStreamValues(rates[0], rates[1]);
    }

    @Override
    public final void start() {
        nativeHandle = this.startNativePitchDetector(this.sampleRate, this.bufferSize, this.handler);
    }

    @Override
    public final void stop() {
        this.stopNativePitchDetector(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    public final boolean isRunning() {
        return nativeHandle != 0;
    }
}
