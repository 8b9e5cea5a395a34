// Stand-in for the audio library's YIN pitch processor.
package pitchprocessing;

/**
 * Estimates the fundamental of each frame with YIN and passes it, or -1, to the handler.
 */
public class PitchProcessor
{
    private static final float THRESHOLD = 0.15f;
    // Mean square below this (about -80 dBFS) counts as silence.
    private static final double MIN_ENERGY = 1e-8;

    private final int sampleRate;
    private final int bufferSize;
    private final PitchDetectionHandler handler;
    private final int tauMin;
    private final int tauMax;
    private final float[] diff;

    public PitchProcessor(int sampleRate, int bufferSize, PitchDetectionHandler handler)
    {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        this.handler = handler;
        // Pitches from 1500 Hz down to 50 Hz.
        this.tauMin = Math.max(2, sampleRate / 1500);
        this.tauMax = Math.min(bufferSize / 2, sampleRate / 50);
        this.diff = new float[Math.max(tauMax + 1, 1)];
    }

    /**
     * Processes one frame of bufferSize samples.
     */
    public void process(float[] frame)
    {
        handler.handlePitch(getPitch(frame));
    }

    /**
     * Returns the fundamental in Hz, or -1 for silence or no clear period.
     */
    public float getPitch(float[] frame)
    {
        int n = Math.min(frame.length, bufferSize);
        double energy = 0;
        for (int i = 0; i < n; i++)
        {
            energy += frame[i] * frame[i];
        }
        // The library's Yin has no silence gate and searches lags from 2 up to half the buffer;
        // this stub also returns -1 for quiet frames and for pitches outside 50 to 1500 Hz.
        if (n == 0 || energy / n < MIN_ENERGY || tauMax - 1 <= tauMin)
        {
            return -1;
        }
        int w = n / 2;
        int last = Math.min(tauMax, n - w);
        // Difference function, then cumulative-mean normalisation.
        diff[0] = 1;
        double runningSum = 0;
        for (int tau = 1; tau <= last; tau++)
        {
            double d = 0;
            for (int j = 0; j < w; j++)
            {
                double delta = frame[j] - frame[j + tau];
                d += delta * delta;
            }
            runningSum += d;
            diff[tau] = runningSum == 0 ? 1 : (float) (d * tau / runningSum);
        }
        // First dip below the threshold, walked down to its minimum.
        int tau = tauMin;
        while (tau < last && diff[tau] >= THRESHOLD)
        {
            tau++;
        }
        if (tau >= last)
        {
            return -1;
        }
        while (tau + 1 < last && diff[tau + 1] < diff[tau])
        {
            tau++;
        }
        // Parabolic interpolation around the minimum.
        double better = tau;
        float s0 = diff[tau - 1], s1 = diff[tau], s2 = diff[tau + 1];
        double denom = s0 - 2 * s1 + s2;
        if (denom > 0)
        {
            better = tau + (s0 - s2) / (2 * denom);
        }
        return (float) (sampleRate / better);
    }

    @Override
    public String toString()
    {
        return "PitchProcessor[YIN, sampleRate=" + sampleRate + ", bufferSize=" + bufferSize + "]";
    }
}
