/*
 * Records mono 16-bit microphone audio and runs pitch detection on it on a background thread.
 * start builds an AudioRecord, wraps it in an AudioRecordSource, and feeds an AudioDispatcher
 * holding one PitchProcessor. Each detected frequency becomes a fractional MIDI note number and
 * goes, with the uptime in milliseconds, to the handler. The dispatcher field is the only running
 * state: start sets it, and stop halts and clears it, so stop needs a prior start.
 */
package audio.pitch;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import pitchprocessing.PitchDetectionHandler;

import ru.telrivik.vocalizzo.pitchdetector.MidiPitchDetectionHandler;

import dispatch.AudioDispatcher;
import audioformat.AudioFloatFormat;
import audiosource.AudioRecordSource;
import pitchprocessing.PitchProcessor;

public final class PitchRecorder implements PitchRunner
{
    public final int bufferSize;
    public final int overlap;
    public final MidiPitchDetectionHandler handler;
    public final int sampleRate;

    public AudioDispatcher dispatcher;

    @Override
    public void start()
    {
        int samplingRate = sampleRate;
        int minBufferSizeHint = bufferSize;
        int bufferOverlapSizeHint = overlap;
        // 69 + 12·log2(hz/440) puts 440 Hz at 69, so 220 Hz gives 57 and 880 Hz gives 81.
        PitchDetectionHandler pitchDetectionHandler = hz -> handler.handlePitch(
                (float) (69 + 12 * Math.log(hz / 440.0) / Math.log(2)), SystemClock.uptimeMillis());

        // Buffer sizes are counted in 16-bit samples, AudioRecord sizes in bytes
        int minPlaybackBufferSize = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) / 2;
        // Takes the larger of the requested size and the device minimum in samples; a 3840-byte
        // minimum is 1920 samples, so a request of 1024 becomes 1920.
        int minBufferSize = minBufferSizeHint < minPlaybackBufferSize ?
                minPlaybackBufferSize : minBufferSizeHint;

        int recBufferSize = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (recBufferSize / 2 > minBufferSize)
        {
            throw new IllegalArgumentException("Buffer size too small should be at least "
                    + recBufferSize * 2);
        }
        // The AudioRecord capacity is in bytes, so minBufferSize samples of 16 bits need
        // minBufferSize * 2.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);

        AudioRecordSource audioSource = new AudioRecordSource(audioRecord,
                new AudioFloatFormat(samplingRate));
        audioRecord.startRecording();
        AudioDispatcher dispatcher = new AudioDispatcher(audioSource, minBufferSize,
                bufferOverlapSizeHint);

        PitchProcessor processor = new PitchProcessor(samplingRate,
                minBufferSize, pitchDetectionHandler);
        // The processor is added before the thread starts, so it is there from the first buffer.
        dispatcher.audioProcessors.add(processor);
        AudioDispatcher.LOG.fine("Added an audioprocessor to the list of processors: "
                + processor);
        this.dispatcher = dispatcher;
        // start returns at once, and the dispatcher reads on its own named thread until stop calls
        // dispatcher.stop().
        new Thread(dispatcher, "VocalRange AudioDispatcher").start();
    }

    public PitchRecorder(int bufferSize, int overlap, MidiPitchDetectionHandler pitchDetectionHandler, Context context)
    {
        this.bufferSize = bufferSize;
        this.overlap = overlap;
        this.handler = pitchDetectionHandler;
        int[] buffer = new int[2];
        // Only the sample rate is kept, and the output rate is used as the capture rate.
        AudioProperties.readOutputRates(context,buffer);
        this.sampleRate = buffer[0];
    }

    @Override
    public void stop()
    {
        dispatcher.stop();
        dispatcher = null;
    }

    @Override
    public boolean isRunning()
    {
        return dispatcher != null;
    }
}
