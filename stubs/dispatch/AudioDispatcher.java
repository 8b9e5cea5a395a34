// Stand-in for the audio library's dispatcher: reads overlapping frames and feeds them to processors.
package dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import audiosource.AudioRecordSource;
import pitchprocessing.PitchProcessor;

/**
 * Reads frames of size samples that overlap by overlap samples, scales them to [-1, 1) and hands
 * each frame to the processors in order. Runs until stop() or a failed read, then closes the
 * source.
 */
public class AudioDispatcher implements Runnable
{
    public static Logger LOG = Logger.getLogger(AudioDispatcher.class.getName());

    public List<PitchProcessor> audioProcessors = new ArrayList<>();

    private final AudioRecordSource source;
    private final int size;
    private final int overlap;
    private volatile boolean stopped;

    public AudioDispatcher(AudioRecordSource source, int size, int overlap)
    {
        if (overlap < 0 || overlap >= size)
        {
            throw new IllegalArgumentException("Overlap " + overlap + " must be at least 0 and below the buffer size " + size);
        }
        this.source = source;
        this.size = size;
        this.overlap = overlap;
    }

    @Override
    public void run()
    {
        int hop = size - overlap;
        short[] samples = new short[size];
        float[] frame = new float[size];
        try
        {
            int n = source.read(samples, 0, size);
            while (!stopped && n >= 0)
            {
                for (int i = 0; i < size; i++)
                {
                    frame[i] = samples[i] / 32768f;
                }
                for (PitchProcessor processor : audioProcessors)
                {
                    processor.process(frame);
                }
                if (stopped)
                {
                    break;
                }
                System.arraycopy(samples, hop, samples, 0, overlap);
                n = source.read(samples, overlap, hop);
            }
        }
        finally
        {
            source.close();
        }
    }

    /**
     * Ends the run loop after the current frame and stops the recording.
     */
    public void stop()
    {
        stopped = true;
        source.stop();
    }
}
