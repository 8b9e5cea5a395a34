/*
 * A PitchRunner that does no audio work and only keeps a boolean that start sets, stop clears and
 * isRunning reports.
 */
package audio.pitch;

public final class FlagPitchRunner implements PitchRunner
{
    public boolean running;

    @Override
    public void start()
    {
        this.running = true;
    }

    @Override
    public void stop()
    {
        this.running = false;
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }
}
