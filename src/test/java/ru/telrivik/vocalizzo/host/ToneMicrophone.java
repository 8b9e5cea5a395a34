/*
 * install() stores the detector preference, grants recording and points ShadowDeviceAudioRecord at
 * one shared tone source, remembering the record it serves. Each read synthesizes the next
 * samples, keeping phase across reads so the tone runs on, then waits for their real duration;
 * stop() wakes that wait and makes reads return -1. listen() advances the main looper in step with
 * that real time.
 */
package ru.telrivik.vocalizzo.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The simulated microphone: a steady sung tone, fed to every AudioRecord read and paced in real
 * time at the host's rate. After stop() a pending or later read returns at once with -1, which ends
 * the reader.
 */
public final class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
    private final double hz;
    private double phase;
    private boolean stopped;
    /** The record last given a source: the one the detector reads. */
    public volatile AudioRecord record;
    private static ToneMicrophone installed;

    private ToneMicrophone(double midiPitch) {
        // Equal temperament from 440 Hz at MIDI 69: 81 gives 880 Hz and 57 gives 220 Hz.
        hz = 440 * Math.pow(2, (midiPitch - 69) / 12);
    }

    /**
     * Chooses the detector (the analysis sizes stay Settings' defaults), grants the microphone and
     * feeds a tone at midiPitch to the records.
     */
    public static ToneMicrophone install(Application app, String detector, double midiPitch) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_pitch_detector", detector).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ToneMicrophone mic = new ToneMicrophone(midiPitch);
        installed = mic;
        ShadowDeviceAudioRecord.setSourceProvider(r -> {
            mic.record = r;
            return mic;
        });
        return mic;
    }

    @Override
    public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        int rate = ShadowOutputAudioSystem.SAMPLE_RATE;
        for (int i = 0; i < size; i++) {
            // 440 Hz at 48000 Hz advances about 0.0576 radians per sample.
            phase += 2 * Math.PI * hz / rate;
            // The fundamental at 0.7 plus its octave at 0.3 peak at most 1, so samples stay within
            // 0.3 of full scale.
            buffer[offset + i] = (short) (0.3 * 32767 * (0.7 * Math.sin(phase) + 0.3 * Math.sin(2 * phase)));
        }
        try {
            if (!stopped) {
                // 1920 samples wait 40 ms, and never less than 1 ms; wait releases the lock, so
                // stop() can take it and wake this read early.
                wait(Math.max(1, size * 1000L / rate));
            }
        } catch (InterruptedException e) {
            stopped = true;
        }
        // The buffer is filled either way; the return value alone tells the reader to stop.
        return stopped ? -1 : size;
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    /** A test's teardown: stops the microphone last installed, if any, which ends its reader. */
    public static void stopInstalled() {
        if (installed != null) {
            installed.stop();
            installed = null;
        }
    }

    /**
     * Sleeps about 10 ms at a time and idles the main looper for the real time gone by, until done
     * or maxMillis. Returns whether done.
     */
    public static boolean listen(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long start = System.nanoTime();
        long idled = 0;
        while (!done.getAsBoolean()) {
            // The timeout compares time already idled, so a call can overrun maxMillis by one
            // step.
            if (idled > maxMillis) {
                return false;
            }
            Thread.sleep(10);
            long elapsed = (System.nanoTime() - start) / 1000000;
            // Advances the looper clock only by the time not yet idled, so main-thread timers
            // track the reader's real-time pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed - idled));
            idled = elapsed;
        }
        return true;
    }
}
