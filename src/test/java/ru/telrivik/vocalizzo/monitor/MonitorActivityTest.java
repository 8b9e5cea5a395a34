/*
 * Drives the monitor screen under Robolectric with a synthetic microphone tone and checks how
 * pitches reach the view model, the trail view and the shown pitch range. The tests cover
 * switching the mic toggle on and off and pausing the screen, the microphone permission flow, and
 * the scale seek bar. They also call the periodic poll and the detector callback directly to check
 * the touched-pitch rules, and they count the lines the trail renderer draws. Each test that
 * starts the screen keeps its controller so that tearDown can stop the installed microphone and
 * the screen's executor.
 */
package ru.telrivik.vocalizzo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.content.OptionalValue;
import app.controller.MonitorPitchObserver;
import app.controller.PitchSample;
import app.controller.PitchTrailRenderer;
import app.controller.TouchedPitchTask;
import ru.telrivik.vocalizzo.gui.MonitorActivity;
import ru.telrivik.vocalizzo.host.ToneMicrophone;
import ru.telrivik.vocalizzo.lite.R;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    /**
     * Context shared by the tone microphone, the preferences and the expected string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from the last start() so tearDown can reach the running screen's executor; it stays
     * null in tests that never start the screen.
     */
    private ActivityController<MonitorActivity> controller;

    /**
     * setup() takes the screen through create, start and resume, so the mic toggle and views exist
     * when the test touches them.
     */
    private MonitorActivity start() {
        controller = Robolectric.buildActivity(MonitorActivity.class).setup();
        return controller.get();
    }

    /**
     * Advances the paused main looper's clock, running any poll or range update posted for that
     * span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Stops the tone source and kills the screen's background tasks so that no samples from one
     * test leak into the next.
     */
    @After
    public void tearDown() {
        ToneMicrophone.stopInstalled();
        if (controller != null) {
            controller.get().executor.shutdownNow();
        }
    }

    @Test
    public void steadyToneBecomesTouchedPitchFeedsTrailAndWidensRange() throws Exception {
        // The tone sits at MIDI pitch 64 and the stored highest range pitch is 60, so the tone
        // lies above the stored range.
        ToneMicrophone.install(app, "1", 64);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_vocal_range_highest_midi_pitch", 60).commit();
        MonitorActivity a = start();
        assertEquals(app.getString(R.string.menu_monitor), a.getActionBar().getTitle().toString());
        a.micToggle.setChecked(true);
        assertTrue(a.pitchDetector.isRunning());
        // Detection runs off the main thread, so the test waits, with 2000 as the limit, until a
        // touched pitch shows up.
        assertTrue(ToneMicrophone.listen(() -> a.viewModel.touchedPitchLiveData.getValue().isPresent(), 2000));
        assertEquals(64, (int) a.viewModel.touchedPitchLiveData.getValue().get());
        // The view draws straight from the view model's deque and holds the same instance, not a
        // copy.
        assertSame(a.viewModel.pitchSamples, a.monitorView.pitchRecs);
        assertTrue(a.monitorView.pitchRecs.stream().anyMatch(s -> Math.abs(s.midiPitch - 64) < 0.3));
        // After 600 ms the range has widened past the touched pitch 64 to 66, two above it, while
        // the lower end stays at 48.
        idleFor(600);
        assertEquals(66f, a.monitorView.getMaxMidiPitch(), 0.01f);
        assertEquals(48f, a.monitorView.getMinMidiPitch(), 0.01f);
    }

    @Test
    public void toggleOffOrLeavingStopsDetectionAndPoll() throws Exception {
        ToneMicrophone mic = ToneMicrophone.install(app, "1", 64);
        MonitorActivity a = start();
        a.micToggle.setChecked(true);
        // Waits for at least one voiced sample, so the detector is known to be reading from the
        // record before it is turned off.
        assertTrue(ToneMicrophone.listen(() -> a.viewModel.pitchSamples.stream().anyMatch(s -> s.midiPitch > 0), 1500));
        AudioRecord record = mic.record;
        // Unchecking must stop everything at once: the running flag, the detector, the poll future
        // and the keep-screen-on window flag.
        a.micToggle.setChecked(false);
        assertFalse(a.running);
        assertFalse(a.pitchDetector.isRunning());
        assertNull(a.timeFuture);
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // the dispatcher ends and frees the microphone; no samples and no silences come any more
        assertTrue(ToneMicrophone.listen(() -> record.getState() == AudioRecord.STATE_UNINITIALIZED, 300));
        // The no-op condition used below simply waits 100 ms; the sample count must not change in
        // that time.
        int count = a.viewModel.pitchSamples.size();
        ToneMicrophone.listen(() -> false, 100);
        assertEquals(count, a.viewModel.pitchSamples.size());

        a.micToggle.setChecked(true);
        assertTrue(a.pitchDetector.isRunning());
        // Pausing stops detection the same way as unchecking, but the toggle stays checked so the
        // user's choice survives.
        controller.pause();
        assertFalse(a.running);
        assertFalse(a.pitchDetector.isRunning());
        assertNull(a.timeFuture);
        assertTrue(a.micToggle.isChecked());
    }

    @Test
    public void withoutPermissionAsksAndRefusalUnchecksWithToast() {
        MonitorActivity a = start();
        a.micToggle.setChecked(true);
        // Without the granted permission, checking the toggle only requests RECORD_AUDIO with
        // request code 1 and does not start the detector.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertFalse(a.pitchDetector.isRunning());
        a.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(a.micToggle.isChecked());
        assertFalse(a.running);
        assertEquals(app.getString(R.string.no_mic_permission), ShadowToast.getTextOfLatestToast());

        // Once a rationale is due, the screen shows an explanation dialog first; the last request
        // stays the old one until the positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        a.micToggle.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_mic_rationale), shadowOf(dialog).getMessage().toString());
        assertSame(request, shadowOf(a).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(a).getLastRequestedPermission());
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void xScaleSetsTimeWindowAndShownRangeSurvivesRecreation() {
        MonitorActivity a = start();
        // Progress 2000 gives a 3000 ms time window on the view.
        a.xScaleSeekBar.setProgress(2000);
        assertEquals(3000, a.monitorView.timeWindow);
        // Setting touched pitch 80 directly widens the top of the range to 82, and both ends
        // survive recreation of the screen.
        a.viewModel.touchedPitchLiveData.setValue(new OptionalValue<>(80));
        idleFor(600);
        assertEquals(82f, a.monitorView.getMaxMidiPitch(), 0.01f);
        controller.recreate();
        assertNotSame(a, controller.get());
        assertEquals(82f, controller.get().monitorView.getMaxMidiPitch(), 0.01f);
        assertEquals(48f, controller.get().monitorView.getMinMidiPitch(), 0.01f);
    }

    /** The poll's rules: silence on an empty deque, the 0.6 RMS limit, at most 5 silences. */
    @Test
    public void pollRecordsSilenceAndTouchesOnlySteadyVoicedPitch() {
        MonitorActivity a = start();
        // Moves the clock past zero so that the silence's timestamp is a real uptime that can be
        // compared.
        idleFor(1234);
        TouchedPitchTask poll = new TouchedPitchTask(a, 1);
        // With an empty deque, the poll adds one silence sample at pitch -1, stamped now, and
        // moves the view's last pitch time to now.
        poll.run();
        long now = SystemClock.uptimeMillis();
        assertEquals(1, a.viewModel.pitchSamples.size());
        assertEquals(-1f, a.viewModel.pitchSamples.getLast().midiPitch, 0f);
        assertEquals(now, a.viewModel.pitchSamples.getLast().timeMillis);
        assertEquals(now, a.monitorView.lastPitchTime);

        // Before running is set, the pitch 60 is dropped, and the NaN after it adds no sample
        // either: 1 silence plus 16 pitches gives the 17 asserted below.
        MonitorPitchObserver detector = new MonitorPitchObserver(a, 2);
        detector.handlePitch(60f, now);
        a.running = true;
        detector.handlePitch(Float.NaN, now);
        // Pitches alternating between 59.2 and 60.8 lie 0.8 from their mean of 60, more than the
        // 0.6 limit, so the poll touches no pitch.
        for (int i = 0; i < 16; i++) {
            detector.handlePitch(i % 2 == 0 ? 59.2f : 60.8f, now);
        }
        assertEquals(17, a.viewModel.pitchSamples.size());
        poll.run();
        assertFalse(a.viewModel.touchedPitchLiveData.getValue().isPresent());
        // Sixteen steady 60.5 values pass the limit, and the poll reports the touched pitch as 61.
        for (int i = 0; i < 16; i++) {
            detector.handlePitch(60.5f, now);
        }
        poll.run();
        assertEquals(61, (int) a.viewModel.touchedPitchLiveData.getValue().get());
        // Six polls 30 ms apart with no new pitches exceed the silence allowance and clear the
        // touched pitch.
        for (int i = 0; i < 6; i++) {
            idleFor(30);
            poll.run();
        }
        assertFalse(a.viewModel.touchedPitchLiveData.getValue().isPresent());
    }

    @Test
    public void trailBreaksAcrossTimeAndPitchJumps() {
        MonitorActivity a = start();
        Deque<PitchSample> samples = new ArrayDeque<>();
        // The gap from 1020 to 1200 and the jump from 62 to 67 each break the trail, so of the
        // five neighbour pairs only 1000-1010, 1010-1020 and 1200-1210 are joined: 3 lines.
        long[] times = {1000, 1010, 1020, 1200, 1210, 1220};
        float[] pitches = {60, 60, 61, 61, 62, 67};
        for (int i = 0; i < times.length; i++) {
            samples.addLast(new PitchSample(times[i], pitches[i]));
        }
        int[] lines = {0};
        // The canvas subclass counts drawLine calls and draws nothing, so only the number of
        // segments is checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines[0]++;
            }
        };
        PitchTrailRenderer.drawPitchTrail(canvas, samples, a.monitorView, new Paint());
        assertEquals(3, lines[0]);
    }
}
