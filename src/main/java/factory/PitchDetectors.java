/*
 * Maps the chosen algorithm to a PitchRunner that reports to the handler; both real detectors get
 * the same bufferSize, handler and context, so callers can switch algorithms without changing what
 * they pass.
 */
package factory;

import android.content.Context;

import audio.pitch.FlagPitchRunner;
import audio.pitch.PitchAlgorithm;
import audio.pitch.PitchRecorder;
import audio.pitch.PitchRunner;

import ru.telrivik.vocalizzo.pitchdetector.MidiPitchDetectionHandler;
import ru.telrivik.vocalizzo.pitchdetector.NativePitchDetectorWrapper;

public final class PitchDetectors
{
    /**
     * Builds the runner for the chosen algorithm. NONE gives a runner that only tracks a flag. The
     * native detector takes a sample rate of 0, meaning the device default, and ignores overlap.
     */
    public static PitchRunner createPitchRunner(PitchAlgorithm algorithm, int bufferSize, int overlap,
                                                MidiPitchDetectionHandler handler, Context context)
    {
        // A null algorithm throws NullPointerException at this switch; every constant other than
        // the two named below falls to the flag runner.
        switch (algorithm)
        {
            case JAVA_YIN:
                return new PitchRecorder(bufferSize, overlap, handler, context);
            case CPP_DYNAMIC_WAVELET:
                return new NativePitchDetectorWrapper(0, bufferSize, handler, context);
            default:
                return new FlagPitchRunner();
        }
    }
}
