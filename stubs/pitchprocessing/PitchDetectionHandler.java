// Stand-in for the audio library's pitch detection callback.
package pitchprocessing;

/**
 * Receives one estimate per frame: the fundamental in Hz, or -1 for no pitch.
 */
public interface PitchDetectionHandler
{
    void handlePitch(float pitchInHz);
}
