/*
 * Checks the pitch detector chosen for the native setting, both through the monitor screen and
 * when created directly by the factory with a callback. The first test expects the monitor to hold
 * a NativePitchDetectorWrapper and to turn a steady tone into a touched pitch. The second checks
 * that stop before start changes nothing, that a started detector reports the tone's pitch, and
 * that stop releases the record and is followed by no callback.
 */
package ru.telrivik.vocalizzo.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import audio.pitch.PitchAlgorithm;
import audio.pitch.PitchRunner;
import factory.PitchDetectors;
import ru.telrivik.vocalizzo.gui.MonitorActivity;
import ru.telrivik.vocalizzo.host.ToneMicrophone;
import ru.telrivik.vocalizzo.pitchdetector.NativePitchDetectorWrapper;

@RunWith(RobolectricTestRunner.class)
public class NativePitchDetectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stops the tone source after each test so the next install starts fresh.
        ToneMicrophone.stopInstalled();
    }

    @Test
    public void monitorTurnsSteadyToneIntoTouchedPitch() throws Exception {
        // With the native setting, the screen must pick the native wrapper and still report the
        // tone's pitch 64 as touched.
        ToneMicrophone.install(app, "2", 64);
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        assertTrue(a.pitchDetector instanceof NativePitchDetectorWrapper);
        a.micToggle.setChecked(true);
        assertTrue(a.pitchDetector.isRunning());
        assertTrue(ToneMicrophone.listen(() -> a.viewModel.touchedPitchLiveData.getValue().isPresent(), 2000));
        assertEquals(64, (int) a.viewModel.touchedPitchLiveData.getValue().get());
        a.micToggle.setChecked(false);
        assertFalse(a.pitchDetector.isRunning());
        // This test never stores a controller, so it shuts the executor down itself.
        a.executor.shutdownNow();
    }

    @Test
    public void stopEndsThreadWithNoLaterCallbackAndNeverStartedStopIsNoOp() throws Exception {
        ToneMicrophone mic = ToneMicrophone.install(app, "2", 57);
        AtomicInteger calls = new AtomicInteger();
        AtomicBoolean stopped = new AtomicBoolean();
        AtomicBoolean late = new AtomicBoolean();
        // The callback thread writes the latest pitch here and the test thread reads it after
        // waiting on the atomic counter.
        float[] last = new float[1];
        PitchRunner detector = PitchDetectors.createPitchRunner(PitchAlgorithm.CPP_DYNAMIC_WAVELET, 2048, 1536,
                (pitch, time) -> {
                    // Marks the run as late only if a callback sees stopped set, that is, one that
                    // came after stop() returned.
                    late.compareAndSet(false, stopped.get());
                    last[0] = pitch;
                    calls.incrementAndGet();
                }, app);
        // Stopping a detector that never started must leave it not running and must not throw.
        detector.stop();
        assertFalse(detector.isRunning());

        detector.start();
        assertTrue(detector.isRunning());
        long until = System.currentTimeMillis() + 1000;
        // Polls every 10 ms, for up to one second of wall time, until three callbacks have
        // arrived.
        while (calls.get() < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        assertTrue(calls.get() >= 3);
        assertEquals(57f, last[0], 0.1f);
        AudioRecord record = mic.record;
        // stop() must release the record before it returns, which is why its state is read right
        // after.
        detector.stop();
        stopped.set(true);
        assertFalse(detector.isRunning());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        // Gives any leftover callback 60 ms to fire; none may do so.
        Thread.sleep(60);
        assertFalse(late.get());
    }
}
