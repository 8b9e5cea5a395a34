/*
 * Starts the training screen the way the playlist screens do, through StartTrainingContract with a
 * SavedState that carries the exercise JSON, then checks preparation, playback, key presses,
 * tempo, direction, scoring, the headphones notice, the microphone permission and recreation.
 * Playback runs against a simulated media player registered for the cached exercise file. idle()
 * advances the main looper's clock while also giving the activity's background update task real
 * time to post. Each opened activity is recorded so tearDown can shut down its scheduler. Range
 * and detector preferences are written before an activity opens, because the tests expect them to
 * be read at start.
 */
package ru.telrivik.vocalizzo.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.content.PlaylistLoader;
import app.controller.PitchHandler;
import app.controller.PitchHolder;
import app.helper.EnglishNotation;
import midi.MidiFile;
import midi.event.MidiEvent;
import midi.event.NoteOnEvent;
import midi.event.ProgramChangeEvent;
import midi.vocalise.Phrase;
import midi.vocalise.VocaliseTrack;
import ru.telrivik.vocalizzo.gui.StartTrainingContract;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import ru.telrivik.vocalizzo.jplaylists.JExercise;
import ru.telrivik.vocalizzo.lite.R;
import score.Lyric;
import score.Note;

/** The training screen started as the playlist screens start it, through StartTrainingContract. */
@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened in the current test; tearDown stops their schedulers and idle() uses
     * the list to see whether any is still playing.
     */
    private final List<TrainingActivity> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test starts with detector choice "0"; the microphone test switches to "1" to
        // trigger the permission request.
        prefs().edit().putString("pref_pitch_detector", "0").commit();
    }

    @After
    public void tearDown() {
        for (TrainingActivity activity : opened) {
            activity.scheduler.shutdownNow();
        }
    }

    private android.content.SharedPreferences prefs() {
        // The package name plus "_preferences" is the file behind the default shared preferences,
        // so these writes reach what the activity reads.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    /**
     * Both bounds are MIDI pitches; the tests expect every phrase root to fall between them, e.g.
     * 60..64 allows only root 60 for the five-tone scale.
     */
    private void range(int lowest, int highest) {
        prefs().edit().putInt("pref_vocal_range_lowest_midi_pitch", lowest)
                .putInt("pref_vocal_range_highest_midi_pitch", highest).commit();
    }

    private static String json(JExercise exercise) {
        return EnglishNotation.jsonMapper().toJson(exercise);
    }

    private static JExercise bundled(String id) {
        Application app = RuntimeEnvironment.getApplication();
        // Loads all bundled playlists from the assets and turns the named exercise back into its
        // JSON form, so a test can edit it before opening.
        return PlaylistLoader.loadPlaylists(app, app.getAssets()).exercises.get(id).toJExercise();
    }

    private ActivityController<TrainingActivity> controller(String exerciseJson, boolean autostart, boolean finish) {
        TrainingActivity.SavedState state = new TrainingActivity.SavedState();
        state.exerciseJson = exerciseJson;
        // The finishing test expects this index back unchanged in the result intent.
        state.exerciseIndex = 3;
        state.autostartPlayback = autostart;
        state.finishAfterPlayback = finish;
        Intent intent = new StartTrainingContract().createIntent(app, state);
        ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
        // Registering media info right after setup gives the simulated player a duration for the
        // cached file before any test starts playback.
        playable(controller.get());
        return controller;
    }

    private TrainingActivity open(String id, boolean autostart, boolean finish) {
        return controller(json(bundled(id)), autostart, finish).get();
    }

    /** The host's part: the prepared file plays for as long as its padded span. */
    private void playable(TrainingActivity activity) {
        opened.add(activity);
        // The second MediaInfo argument is a 10 ms preparation delay; the duration uses
        // getMsPerBeat, which the tests treat as the whole playback length (5333 ms for
        // major_arpeggio at tempo 90 over 60..64).
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(new File(app.getCacheDir(), "exercise.midi").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) activity.viewModel.model.timing.getMsPerBeat(), 10));
    }

    /** Advances the clock; while playing, waits for the 25 ms update task to post and runs it. */
    private void idle(long millis) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(millis));
        // The update task comes from a background scheduler on real time, so while any activity is
        // playing and the looper has nothing queued, this sleeps in 20 ms steps, at most 100 times
        // or 2 s, until work is posted.
        for (int i = 0; i < 100 && main.isIdle() && opened.stream().anyMatch(a -> a.playing); i++) {
            Thread.sleep(20);
        }
        main.idle();
    }

    private static List<Integer> roots(VocaliseTrack track) {
        List<Integer> roots = new ArrayList<>();
        // The tests read these roots in play order, relying on phrasesByTick iterating by
        // ascending tick.
        for (Phrase phrase : track.phrasesByTick.values()) {
            roots.add(phrase.rootNote.value);
        }
        return roots;
    }

    private static long rootOffset(TrainingActivity activity, int rootIndex) {
        // Converts the phrase's start tick to milliseconds under the sequence's timing; tests
        // compare it with latency, the offset playback started from.
        return activity.sequence.convertTime(activity.sequence.getRootAt(rootIndex).tick);
    }

    private static void press(TrainingActivity activity, int pitch) {
        View keyboard = activity.keyboard;
        // Aims at the middle of the key: with lowest pitch 60 and 18 keys, pitch 63 is key 3, so x
        // = 3.5 / 18 of the width; y = 10 is just inside the top edge.
        float x = (pitch - activity.keyboard.getLowestPitchThatWasSet() + 0.5f)
                * keyboard.getWidth() / activity.keyboard.getNumPortraitKeys();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant make one tap.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static List<Integer> pitches(List<Note> notes) {
        List<Integer> pitches = new ArrayList<>();
        for (Note note : notes) {
            pitches.add(note.midiPitch);
        }
        return pitches;
    }

    @Test
    public void openingPreparesLoopedAndNonLoopedExercises() throws Exception {
        // Range 60..64 fits only one five-tone phrase, and instrument 52 must show up as the
        // program change in the written file.
        range(60, 64);
        prefs().edit().putString("pref_instrument", "52").commit();
        TrainingActivity looped = open("five_tone_scale", false, false);
        File cached = new File(app.getCacheDir(), "exercise.midi");
        assertEquals(cached, looped.midiFile);
        // Over 60..64 the template fits once: one phrase up, the peak repeated, ending on the lowest.
        MidiFile loopedFile = new MidiFile(new FileInputStream(cached));
        assertEquals(Arrays.asList(60, 60), roots(new VocaliseTrack(loopedFile)));
        // The chosen instrument is written, and the second phrase opens by releasing the first's last note.
        int program = -1;
        NoteOnEvent firstOfSecond = null;
        for (MidiEvent event : loopedFile.tracks.get(0).events) {
            if (event instanceof ProgramChangeEvent) {
                program = ((ProgramChangeEvent) event).program;
            }
            // Tick 5760 is taken as where the second phrase begins; only the first note-on found
            // at that tick is kept.
            if (firstOfSecond == null && event.tick == 5760L && event instanceof NoteOnEvent) {
                firstOfSecond = (NoteOnEvent) event;
            }
        }
        assertEquals(52, program);
        assertEquals(0, firstOfSecond.velocity);
        assertEquals("Five-tone scale", looped.getActionBar().getTitle());
        // The phrase on screen is the one on root 60: up to 67 and back, nine notes.
        assertEquals(Arrays.asList(60, 62, 64, 65, 67, 65, 64, 62, 60), pitches(looped.vocaliseView.phraseNotes));
        List<String> lyrics = new ArrayList<>();
        for (Lyric lyric : looped.vocaliseView.phraseLyrics) {
            lyrics.add(lyric.tick + lyric.text);
        }
        // Each entry joins a lyric's tick and its text; the syllables fall 960 ticks apart.
        assertEquals(List.of("0Ma", "960me", "1920mi", "2880mo", "3840mu"), lyrics);
        assertEquals(60, looped.keyboard.getLowestPitchThatWasSet());
        // The keyboard starts at the range's lowest pitch; 12 keys here, while range 60..77 gives
        // 18 in other tests.
        assertEquals(12, looped.keyboard.getNumPortraitKeys());
        // The pitch view starts two below the exercise's 60..67 and is ten pitches high.
        assertEquals(List.of(58, 10), List.of(looped.vocaliseView.viewPortMinYCoordMidiPitch, looped.vocaliseView.viewPortHeightMidiPitch));
        assertEquals(Integer.valueOf(1), looped.viewModel.midpointLive.getValue());

        // Male voices get the exercise's -12; female voices its 0. Phrases are 4 bars.
        TrainingActivity male = open("sustained_vowels", false, false);
        // Only the female case writes the voice flag, so this first run uses the male setting as
        // it stands.
        assertEquals(Arrays.asList(48, 52), pitches(male.vocaliseView.phraseNotes));
        prefs().edit().putBoolean("pref_show_male_voice_types", false).commit();
        TrainingActivity female = open("sustained_vowels", false, false);
        assertEquals(Arrays.asList(60, 64), pitches(female.vocaliseView.phraseNotes));
        assertEquals("ah", female.vocaliseView.phraseLyrics.get(0).text);
        VocaliseTrack written = new VocaliseTrack(new MidiFile(new FileInputStream(cached)));
        assertFalse(written.isLooped());
        // The file has two phrase keys, tick 0 and four bars later, and no loop.
        assertEquals(Arrays.asList(0L, 4 * written.timing.getBarTicks()), new ArrayList<>(written.phrasesByTick.keySet()));
    }

    @Test
    public void playPauseFollowsThePhrasesAndFinishesWithTheIndex() throws Exception {
        range(60, 77);
        TrainingActivity activity = open("major_arpeggio", false, true);
        // Roots 60..65 up and back down; the start root is (65 - 60) / 3 = 1.
        assertEquals(Arrays.asList(60, 61, 62, 63, 64, 65, 65, 64, 63, 62, 61, 60), roots(activity.sequence));
        assertEquals(Integer.valueOf(1), activity.currentRoot.value);
        assertEquals(61, activity.vocaliseView.phraseNotes.get(0).midiPitch);
        // Phrase 1 starts this many milliseconds in; playback is expected to start there because
        // the start root is 1.
        long phraseMillis = rootOffset(activity, 1);

        activity.playPauseButton.performClick();
        // Tempo and direction stay locked while playing.
        assertFalse(activity.tempoSeekBar.isEnabled());
        assertFalse(activity.directionButton.isEnabled());
        idle(20);
        assertTrue(activity.playing);
        // position holds the uptime at which playback began, so played is the elapsed time; the
        // player's position minus that must equal the phrase's start, showing the player was
        // seeked there.
        long played = SystemClock.uptimeMillis() - activity.position;
        assertEquals(phraseMillis, shadowOf(activity.player).getCurrentPositionRaw() - played);

        // 1000 ms into phrase 1 (root 61) the fourth note, the octave 73, sounds.
        idle(1000);
        long position = activity.viewModel.positionLive.getValue() - phraseMillis;
        played = SystemClock.uptimeMillis() - activity.position;
        // The position within the phrase must track real elapsed time to within 1 ms.
        assertTrue(position + " " + played, played >= 1000 && Math.abs(position - played) <= 1);
        assertEquals(Arrays.asList(73), activity.viewModel.highlightLive.getValue());

        // One more phrase length moves the root to 2, and the shown phrase follows.
        idle(phraseMillis);
        assertEquals(Integer.valueOf(2), activity.currentRoot.value);
        assertEquals(62, activity.vocaliseView.phraseNotes.get(0).midiPitch);

        // Idling the full span guarantees the end; with finish set the activity clears the root,
        // unchecks play and finishes with RESULT_OK and the index it was given.
        idle(activity.viewModel.model.timing.getMsPerBeat());
        assertFalse(activity.playing);
        assertFalse(activity.playPauseButton.isChecked());
        assertNull(activity.currentRoot.value);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("exerciseIndex", -1));
    }

    @Test
    public void aKeyRestartsFromItsRoot() throws Exception {
        range(60, 77);
        TrainingActivity activity = open("major_arpeggio", false, false);
        assertEquals(18, activity.keyboard.getNumPortraitKeys());
        // Each 300 ms wait keeps the next press outside the 250 ms window described below.
        idle(300);
        press(activity, 63);
        idle(20);
        assertTrue(activity.playing);
        assertTrue(activity.playPauseButton.isChecked());
        // Under UP, key 63 maps to root index 3 of 60..65..60, so playback starts at that phrase.
        assertEquals(rootOffset(activity, 3), activity.viewModel.latency);
        // Presses less than 250 ms apart are dropped.
        press(activity, 65);
        idle(20);
        assertEquals(rootOffset(activity, 3), activity.viewModel.latency);

        // A press while playing stops and restarts from the new key; the peak key 65 starts the
        // repeated peak, the first descending phrase.
        idle(300);
        press(activity, 65);
        idle(20);
        assertTrue(activity.playing);
        assertEquals(rootOffset(activity, 6), activity.viewModel.latency);
    }

    @Test
    public void releasingTheTempoBarRebuildsAndSavesPerExercise() throws Exception {
        range(60, 64);
        TrainingActivity activity = open("major_arpeggio", false, false);
        assertEquals("90", activity.tempoText.getText().toString());
        // Default tempo 90 gives 5333 ms for this exercise over 60..64.
        assertEquals(5333, activity.viewModel.model.timing.getMsPerBeat());

        activity.tempoSeekBar.setProgress(70);
        // The label follows the bar at once, but the model keeps its tempo until the bar is
        // released.
        assertEquals("120", activity.tempoText.getText().toString());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.tempoSeekBar).getOnSeekBarChangeListener();
        listener.onStopTrackingTouch(activity.tempoSeekBar);
        assertEquals(120, activity.viewModel.model.timing.tempo);
        assertEquals(4000, activity.viewModel.model.timing.getMsPerBeat());
        // Release rebuilds the file, and the file on disk now carries tempo 120.
        assertEquals(120, new VocaliseTrack(new MidiFile(new FileInputStream(activity.midiFile))).timing.tempo);

        // Reopening the same exercise restores its saved 120, while octave_leap keeps its own 100,
        // shown at progress 40.
        assertEquals("120", open("major_arpeggio", false, false).tempoText.getText().toString());
        TrainingActivity other = open("octave_leap", false, false);
        assertEquals("100", other.tempoText.getText().toString());
        assertEquals(40, other.tempoSeekBar.getProgress());
    }

    @Test
    public void theDirectionToggleChoosesTheRootOfAKey() throws Exception {
        range(60, 77);
        TrainingActivity activity = open("major_arpeggio", false, false);
        // Checked means UP; the click switches to DOWN.
        assertTrue(activity.directionButton.isChecked());
        activity.directionButton.performClick();
        assertEquals(VocaliseTrack.Direction.DOWN, activity.rootNoteMode);
        idle(300);
        press(activity, 61);
        idle(20);
        // Under DOWN, key 61 picks the descending phrase on 61, index 10 in 60..65 then 65..60.
        assertEquals(rootOffset(activity, 10), activity.viewModel.latency);

        TrainingActivity plain = open("sustained_vowels", false, false);
        // sustained_vowels is not looped, so the toggle is hidden and disabled.
        assertEquals(View.GONE, plain.directionButton.getVisibility());
        assertFalse(plain.directionButton.isEnabled());
    }

    @Test
    public void instructionsShowTheDescriptionOrAreHidden() {
        TrainingActivity activity = open("octave_leap", false, false);
        // Idling lets the toolbar menu be built before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.actionInstructions).isVisible());
        menu.performIdentifierAction(R.id.actionInstructions, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.exercise.instructions, shadowOf(dialog).getMessage().toString());

        JExercise blank = bundled("octave_leap");
        // A description of only whitespace counts as none, so the instructions item is hidden.
        blank.description = " \n";
        TrainingActivity hidden = controller(json(blank), false, false).get();
        shadowOf(Looper.getMainLooper()).idle();
        menu = ((Toolbar) hidden.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.actionInstructions).isVisible());
    }

    @Test
    public void sungPitchesAreScoredAgainstTheSoundingNote() throws Exception {
        range(60, 64);
        TrainingActivity activity = open("octave_leap", false, false);
        PitchHandler handler = new PitchHandler(activity, 0, 2);
        handler.handlePitch(60f, SystemClock.uptimeMillis());
        // Before playback starts, a sung pitch is not queued.
        assertTrue(activity.viewModel.pitchQueue.isEmpty());

        activity.playPauseButton.performClick();
        idle(20);
        // 100 ms into playback, the first note, 60, is sounding.
        idle(100);
        long start = activity.position;
        handler.handlePitch(60.5f, SystemClock.uptimeMillis());
        handler.handlePitch(63f, SystemClock.uptimeMillis());
        // Three calls leave two records below, so the negative sample is not recorded.
        handler.handlePitch(-1f, SystemClock.uptimeMillis());
        idle(25);
        // The first note (60, from tick 0) gets 0.5² + min(1, 3²) over two samples.
        PitchHolder holder = activity.vocaliseView.phraseStats.get(0L);
        assertEquals(2, holder.index);
        // 0.25 for the half-step miss plus 1 for the miss of 3, which is capped, gives 1.25.
        assertEquals(1.25f, holder.pitch, 1e-4);
        assertEquals(2, activity.vocaliseView.pitchRecs.size());
        // Record times count from playback start, and the samples were taken 25 ms before the last
        // idle.
        assertEquals(SystemClock.uptimeMillis() - 25 - start, activity.vocaliseView.pitchRecs.getFirst().timeMillis);
    }

    @Test
    public void unpluggedHeadphonesToastOnce() throws Exception {
        // The unplugged state is sticky before the screen opens, so the check made at start sees
        // it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TrainingActivity activity = open("octave_leap", false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.use_wired_headphones), ShadowToast.getTextOfLatestToast());
        // A second unplug must not toast again; headphonesShown records that the notice was given.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.headphonesShown);
    }

    @Test
    public void withoutTheMicrophoneTheDetectorAsksAndPlaybackStillWorks() throws Exception {
        prefs().edit().putString("pref_pitch_detector", "1").commit();
        TrainingActivity asked = open("octave_leap", false, false);
        // Detector "1" needs the microphone, so opening asks for RECORD_AUDIO with request code 2.
        assertEquals(2, shadowOf(asked).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);

        // When a rationale is due, the explanation is shown first, and the request is made only
        // after the positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        TrainingActivity activity = open("octave_leap", false, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_mic_rationale), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The detector never starts without the permission, and stopping must not touch it.
        activity.playPauseButton.performClick();
        idle(20);
        assertTrue(activity.playing);
        assertFalse(activity.pitchDetector.isRunning());
        activity.playPauseButton.performClick();
        assertFalse(activity.playing);
    }

    @Test
    public void autostartPlaysTwoSecondsAfterTheStart() throws Exception {
        range(60, 64);
        TrainingActivity activity = open("octave_leap", true, false);
        idle(1700);
        // At 1.7 s playback has not started, and by 2.1 s it has; latency 0 means it started from
        // the beginning.
        assertFalse(activity.playing);
        idle(400);
        assertTrue(activity.playing);
        assertTrue(activity.playPauseButton.isChecked());
        assertEquals(0, activity.viewModel.latency);
    }

    @Test
    public void theEndOfPlaybackWithoutFinishForgetsTheRootAndTurnsUp() throws Exception {
        range(60, 74);
        TrainingActivity activity = open("major_arpeggio", false, false);
        // Switches direction to DOWN before playing.
        activity.directionButton.performClick();
        activity.playPauseButton.performClick();
        idle(20);
        // Root 0 against DOWN is the last phrase.
        assertEquals(rootOffset(activity, 5), activity.viewModel.latency);
        // Idles for the rest of the span, from the start offset to the end of playback.
        idle(activity.viewModel.model.timing.getMsPerBeat() - activity.viewModel.latency);
        assertFalse(activity.playing);
        assertFalse(activity.isFinishing());
        assertNull(activity.currentRoot.value);
        // Without finish, the end of playback resets direction to UP and unlocks the controls.
        assertEquals(VocaliseTrack.Direction.UP, activity.rootNoteMode);
        assertTrue(activity.directionButton.isChecked());
        assertTrue(activity.tempoSeekBar.isEnabled());

        TrainingActivity plain = open("sustained_vowels", false, false);
        plain.playPauseButton.performClick();
        idle(20);
        assertTrue(plain.playing);
        // The non-looped exercise starts at 0.
        assertEquals(0, plain.viewModel.latency);
    }

    @Test
    public void recreationKeepsTheRootTheFinishFlagAndTheHeadphonesNotice() throws Exception {
        range(60, 77);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ActivityController<TrainingActivity> controller = controller(json(bundled("major_arpeggio")), false, true);
        TrainingActivity first = controller.get();
        first.playPauseButton.performClick();
        idle(20);
        // One phrase length moves the root from the start root 1 to 2.
        idle(rootOffset(first, 1));
        assertEquals(Integer.valueOf(2), first.currentRoot.value);

        // recreate destroys the first instance, which must stop playing and release its player.
        TrainingActivity second = controller.recreate().get();
        assertFalse(first.playing);
        assertNull(first.player);
        // The new instance needs its own media info and its own entry for tearDown.
        playable(second);
        assertEquals(Integer.valueOf(2), second.currentRoot.value);
        assertTrue(second.finishAfterPlayback);
        assertEquals(62, second.vocaliseView.phraseNotes.get(0).midiPitch);
        shadowOf(Looper.getMainLooper()).idle();
        // The sticky unplug still gave only one toast across both instances.
        assertEquals(1, ShadowToast.shownToastCount());
        second.playPauseButton.performClick();
        idle(20);
        // Playback resumes from root 2's offset.
        assertEquals(rootOffset(second, 2), second.viewModel.latency);
    }
}
