/*
 * Replaces AudioRecord's native hooks so recording works on the host: a fixed minimum buffer size,
 * a start that always succeeds, and short reads routed through a static, swappable source
 * provider.
 */
package ru.telrivik.vocalizzo.host;

import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSourceProvider;

/**
 * The host's part: the microphone as a device answers it. Robolectric's own ShadowAudioRecord (a
 * final class, which this one replaces) gives a quarter second as the minimum buffer, so PitchRecorder
 * would ignore every buffer size that Settings offers; a device gives about 40 ms. Short-array reads
 * go to the simulated microphone set here; the default source is silence.
 */
@Implements(AudioRecord.class)
public class ShadowDeviceAudioRecord {
    /**
     * An anonymous source overriding nothing, so every read takes AudioRecordSource's defaults.
     */
    private static final AudioRecordSourceProvider SILENCE = record -> new AudioRecordSource() {
    };
    /**
     * Atomic, so a provider set on the test thread is seen by the recording thread that reads.
     */
    private static final AtomicReference<AudioRecordSourceProvider> provider = new AtomicReference<>(SILENCE);

    @RealObject
    private AudioRecord record;

    public static void setSourceProvider(AudioRecordSourceProvider sourceProvider) {
        provider.set(sourceProvider);
    }

    @Resetter
    public static void reset() {
        // Robolectric calls this between tests, so one test's microphone does not feed the next.
        provider.set(SILENCE);
    }

    /** 40 ms of 16-bit audio in bytes: 3840 at 48 kHz mono. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        // Integer arithmetic: 44100 Hz stereo gives 44100 * 2 * 2 / 25 = 7056 bytes.
        return sampleRate * channelCount * 2 / 25;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_short_array(short[] buffer, int offset, int size, boolean blocking) {
        // The provider is asked on every read and handed the real AudioRecord, which
        // ToneMicrophone uses to note the reading record.
        return provider.get().get(record).readInShortArray(buffer, offset, size, blocking);
    }
}
