// Stand-in for the audio library's AudioRecord input stream: blocking reads of 16-bit mono samples.
package audiosource;

import android.media.AudioRecord;

import audioformat.AudioFloatFormat;

/**
 * Reads 16-bit samples from a started AudioRecord. close() stops and releases the record, which
 * frees the microphone.
 */
public class AudioRecordSource
{
    public final AudioRecord record;
    private boolean closed;

    public AudioRecordSource(AudioRecord record, AudioFloatFormat format)
    {
        this.record = record;
    }

    /**
     * Blocks until len samples are read into buffer at off. Returns len, or -1 once a read of the
     * record fails (a negative result).
     */
    public int read(short[] buffer, int off, int len)
    {
        int done = 0;
        while (done < len)
        {
            int n = record.read(buffer, off + done, len - done);
            if (n < 0)
            {
                return -1;
            }
            done += n;
        }
        return done;
    }

    /**
     * Stops recording; a pending read returns. Does nothing once closed.
     */
    public synchronized void stop()
    {
        if (!closed)
        {
            try
            {
                record.stop();
            }
            catch (IllegalStateException e)
            {
                // Not initialised or already stopped.
            }
        }
    }

    public synchronized void close()
    {
        if (!closed)
        {
            stop();
            closed = true;
            record.release();
        }
    }
}
