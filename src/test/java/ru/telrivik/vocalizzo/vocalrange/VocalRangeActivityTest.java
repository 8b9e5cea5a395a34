/*
 * Drives VocalRangeActivity under Robolectric through its buttons, stored preferences and an
 * installed ToneMicrophone, then checks view texts, view-model values, range-view fields and the
 * drawn strings. Each test seeds both range ends in default SharedPreferences, builds the activity
 * and runs the main looper 600 ms ahead before asserting. Buttons are found by their position
 * beside an anchor view, so the layout order is part of what is tested. ToneMicrophone is used
 * through static calls, so tearDown stops it after every test.
 */
package ru.telrivik.vocalizzo.vocalrange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.controller.VocalRangePitchListener;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;
import ru.telrivik.vocalizzo.host.ToneMicrophone;
import ru.telrivik.vocalizzo.lite.R;

@RunWith(RobolectricTestRunner.class)
public class VocalRangeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private VocalRangeActivity start(int lowest, int highest) {
        // commit writes synchronously, so the values are stored before the activity reads them
        // during setup.
        prefs.edit().putInt("pref_vocal_range_lowest_midi_pitch", lowest)
                .putInt("pref_vocal_range_highest_midi_pitch", highest).commit();
        VocalRangeActivity a = Robolectric.buildActivity(VocalRangeActivity.class).setup().get();
        // Runs main-looper tasks due within 600 ms of fake time, so work the activity posts at
        // startup has run before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return a;
    }

    /** Row 0: -L, lowest, +L, -H, highest, +H. Row 1: mic, male/female, reset. */
    private static void click(VocalRangeActivity a, int row, int child) {
        // Row 0 buttons share a parent with textViewL and row 1 buttons share one with
        // toggleButtonMic; child indexes that parent, so reordering the layout breaks every click.
        int anchor = row == 0 ? R.id.textViewL : R.id.toggleButtonMic;
        ((ViewGroup) a.findViewById(anchor).getParent()).getChildAt(child).performClick();
    }

    private static List<String> drawnTexts(VocalRangeActivity a) {
        List<String> texts = new ArrayList<>();
        // The Canvas subclass records each drawText string in call order and draws nothing; the
        // 300 by 400 bitmap only gives the canvas a surface.
        a.rangeView.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static String text(VocalRangeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int saved(String end) {
        // -1 when the key was never written, so an expected save that did not happen fails the
        // comparison.
        return prefs.getInt("pref_vocal_range_" + end + "_midi_pitch", -1);
    }

    @After
    public void tearDown() {
        ToneMicrophone.stopInstalled();
    }

    @Test
    public void showsVoiceTypeBarsAndRangeInChosenNotation() {
        // Written before start so the activity picks up notation "1" and the female bars at
        // creation.
        prefs.edit().putString("pref_pitch_notation", "1").putBoolean("pref_show_male_voice_types", false).commit();
        VocalRangeActivity a = start(50, 69);
        assertEquals(app.getString(R.string.menu_vocal_range), a.getActionBar().getTitle().toString());
        // MIDI 50 shows as D3 and 69 as A4, the naming in which 60 is C4.
        assertEquals("D3", text(a, R.id.textViewL));
        assertEquals("A4", text(a, R.id.textViewH));
        assertEquals(50, a.rangeView.lowestMidiPitch);
        assertEquals(69, a.rangeView.highestMidiPitch);
        List<String> texts = drawnTexts(a);
        // The first four drawn strings must be the three female bar labels and then the range
        // label, in that order; octave names come later.
        assertEquals(Arrays.asList("Contralto", "Mezzo-soprano", "Soprano", "Your range"), texts.subList(0, 4));
        assertTrue(texts.containsAll(Arrays.asList("C3", "C4", "C5", "C6")));
    }

    @Test
    public void minusAndPlusMoveEndsWithinLimitsAndSave() {
        // From 24..25 the test expects: -L at 24 stays 24, +L moves lowest to 25 and saves,
        // another +L stays 25 because lowest may not pass highest, -H stays 25 because highest may
        // not drop below lowest, and +H reaches 26, shown as D1.
        VocalRangeActivity a = start(24, 25);
        click(a, 0, 0);
        assertEquals(24, a.viewModel.lowestPitch.getValue().value);
        click(a, 0, 2);
        assertEquals(25, a.viewModel.lowestPitch.getValue().value);
        assertEquals(25, saved("lowest"));
        click(a, 0, 2);
        click(a, 0, 3);
        assertEquals(25, a.viewModel.lowestPitch.getValue().value);
        assertEquals(25, a.viewModel.highestPitch.getValue().value);
        click(a, 0, 5);
        assertEquals(26, a.viewModel.highestPitch.getValue().value);
        assertEquals(26, saved("highest"));
        assertEquals("D1", text(a, R.id.textViewH));
    }

    @Test
    public void resetSetsC4AndNextStablePitchSetsRangeAroundIt() throws Exception {
        // Installed before start; the 64.5 tone lies between MIDI 64 and 65, which become the low
        // and high ends once the pitch counts as stable.
        ToneMicrophone.install(app, "1", 64.5);
        VocalRangeActivity a = start(48, 72);
        // Row 1 child 2 is reset: both ends go to 60 and are saved at once, before any pitch
        // arrives.
        click(a, 1, 2);
        assertEquals(60, a.viewModel.lowestPitch.getValue().value);
        assertEquals(60, a.viewModel.highestPitch.getValue().value);
        assertEquals(60, saved("lowest"));
        assertEquals(60, saved("highest"));
        a.micToggle.setChecked(true);
        assertTrue(ToneMicrophone.listen(() -> a.viewModel.firstRange, 2000));
        assertEquals(64, a.viewModel.lowestPitch.getValue().value);
        assertEquals(65, a.viewModel.highestPitch.getValue().value);
        assertEquals(64, saved("lowest"));
        assertEquals(65, saved("highest"));
    }

    @Test
    public void maleAndFemaleButtonsSwitchBarsAndSave() {
        VocalRangeActivity a = start(48, 72);
        assertTrue(a.rangeView.showMaleVoiceTypes);
        a.findViewById(R.id.radioButtonFemale).performClick();
        assertFalse(a.rangeView.showMaleVoiceTypes);
        assertFalse(prefs.getBoolean("pref_show_male_voice_types", true));
        assertEquals("Contralto", drawnTexts(a).get(0));
        a.findViewById(R.id.radioButtonMale).performClick();
        assertTrue(a.rangeView.showMaleVoiceTypes);
        assertTrue(prefs.getBoolean("pref_show_male_voice_types", false));
        assertEquals("Bass", drawnTexts(a).get(0));
    }

    @Test
    public void micFollowsSingerAndStablePitchBeyondRangeWidensIt() throws Exception {
        // 74.5 is above the stored highest of 72: the test expects highest to become 74, the note
        // below the tone, saved at once, while lowest stays 48.
        ToneMicrophone.install(app, "1", 74.5);
        VocalRangeActivity a = start(48, 72);
        a.micToggle.setChecked(true);
        assertTrue(a.rangeView.drawVoicePitch);
        assertTrue(ToneMicrophone.listen(() -> a.viewModel.voicePitch.getValue().isPresent(), 2000));
        assertEquals(74.5f, a.rangeView.voiceMidiPitch, 0.2f);
        assertEquals(74, a.viewModel.highestPitch.getValue().value);
        assertEquals(74, saved("highest"));
        assertEquals(48, a.viewModel.lowestPitch.getValue().value);
        a.micToggle.setChecked(false);
        // Unchecking the toggle leaves the detector with no dispatcher and hides the pitch line.
        assertNull(a.pitchDetector.dispatcher);
        assertFalse(a.rangeView.drawVoicePitch);
    }

    /** An unvoiced frame (NaN) clears the pitch line; an unsteady pitch shows but never widens. */
    @Test
    public void unvoicedClearsPitchAndUnsteadyPitchLeavesRange() {
        VocalRangeActivity a = start(48, 72);
        // A listener fed by hand, with no microphone; the main looper is idled before each check
        // so any update it posts has reached the view.
        VocalRangePitchListener detector = new VocalRangePitchListener(a);
        // These 23 frames at 74 come before the NaN, and the last check that highest is still 72
        // depends on them not widening the range.
        for (int i = 0; i < 23; i++) {
            detector.handlePitch(74f, 0);
        }
        // A NaN frame counts as unvoiced: it empties voicePitch and sets the drawn pitch to NaN.
        detector.handlePitch(Float.NaN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.viewModel.voicePitch.getValue().isPresent());
        assertTrue(Float.isNaN(a.rangeView.voiceMidiPitch));
        for (int i = 0; i < 24; i++) {
            // Alternating 73 and 75.5 is unsteady: the view shows their mean, (73 + 75.5) / 2 =
            // 74.25, yet highest stays 72.
            detector.handlePitch(i % 2 == 0 ? 73f : 75.5f, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(74.25f, a.rangeView.voiceMidiPitch, 0.001f);
        assertEquals(72, a.viewModel.highestPitch.getValue().value);
    }
}
