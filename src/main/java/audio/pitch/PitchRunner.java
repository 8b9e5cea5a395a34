/*
 * Start, stop and query contract implemented by PitchRecorder and FlagPitchRunner.
 */
package audio.pitch;

public interface PitchRunner
{
    void start();

    void stop();

    boolean isRunning();
}
