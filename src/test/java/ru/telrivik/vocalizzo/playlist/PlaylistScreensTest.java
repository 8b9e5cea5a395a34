/*
 * Checks the playlist screen and the exercise selection screen under Robolectric against the
 * playlists that the shared preferences hold. Tests launch the playlist screen by index and read
 * rows and badges through small helpers. They tap, swipe and drag rows with synthetic touch events
 * and answer the dialogs that follow. They check the Intent sent to the training screen and feed
 * back the results it would give. Changes are confirmed by launching a fresh screen, so every edit
 * must reach the preferences, not just the adapter.
 */
package ru.telrivik.vocalizzo.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.telrivik.vocalizzo.gui.PlaylistActivity;
import ru.telrivik.vocalizzo.gui.SelectExercisesActivity;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import ru.telrivik.vocalizzo.host.RowTexts;
import ru.telrivik.vocalizzo.lite.R;

@RunWith(RobolectricTestRunner.class)
public class PlaylistScreensTest {

    /**
     * Default shared preferences of the test application, used to set the playback mode and to
     * read the hide-ad flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A null index leaves out the extra, so the screen has to fall back on the playlist index it
     * stored earlier.
     */
    private static ActivityController<PlaylistActivity> launch(Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class);
        if (index != null) {
            intent.putExtra("playlist_index", index);
        }
        return Robolectric.buildActivity(PlaylistActivity.class, intent).setup();
    }

    /**
     * The rows are the children of the recycler view's first child, not of the recycler view
     * itself.
     */
    private static ViewGroup rows(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static View row(Activity activity, int i) {
        return rows(activity).getChildAt(i);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each event is recycled after dispatch; the times given decide whether the list sees a long
     * press.
     */
    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Swipes row i sideways across the list, then answers the confirm dialog. */
    private static void swipe(PlaylistActivity activity, int i, int button) {
        View row = row(activity, i);
        float y = row.getTop() + row.getHeight() / 2f;
        // All three events share time 0, so the gesture is a quick sideways swipe from x 10 to 90%
        // of the row width, not a long-press drag.
        float x = row.getWidth() * 0.9f;
        touch(activity.recyclerView, MotionEvent.ACTION_DOWN, 0, 0, 10, y);
        touch(activity.recyclerView, MotionEvent.ACTION_MOVE, 0, 0, x, y);
        touch(activity.recyclerView, MotionEvent.ACTION_UP, 0, 0, x, y);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(RowTexts.of(activity).get(i)));
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Each extra is read with the opposite of the expected value as its default, so a missing
     * extra fails the assertion.
     */
    private static Intent training(PlaylistActivity activity, int index, boolean autostart, boolean finish) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrainingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertEquals(index, started.intent.getIntExtra("extra_exercise_index", -1));
        String id = activity.adapter.playlistStore.getExercise(index).id;
        // Only checks that the exercise JSON holds the exercise id as a quoted string.
        assertTrue(started.intent.getStringExtra("extra_exercise_json").contains("\"" + id + "\""));
        assertEquals(autostart, started.intent.getBooleanExtra("extra_autostart_playback", !autostart));
        assertEquals(finish, started.intent.getBooleanExtra("extra_finish_after_playback", !finish));
        return started.intent;
    }

    /** The result TrainingActivity gives when it finishes after playback. */
    private static Intent finished(int index) {
        return new Intent().putExtra("exerciseIndex", index);
    }

    @Test
    public void showsThePlaylistChosenByTheExtra() {
        PlaylistActivity activity = launch(0).get();
        // Playlist 0's second row carries the new badge; in playlist 1 the second row is disabled
        // and shows a lock.
        assertEquals("Warm-up", activity.getActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Five-tone scale", "Major arpeggio"), RowTexts.of(activity));
        assertFalse(shown(row(activity, 0), R.id.imageViewNew));
        assertTrue(shown(row(activity, 1), R.id.imageViewNew));
        assertFalse(shown(row(activity, 1), R.id.imageViewLock));

        activity = launch(1).get();
        assertEquals("Range and breath", activity.getActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Sustained vowels", "Octave leap"), RowTexts.of(activity));
        assertTrue(row(activity, 0).isEnabled());
        assertFalse(shown(row(activity, 0), R.id.imageViewLock));
        assertFalse(row(activity, 1).isEnabled());
        assertTrue(shown(row(activity, 1), R.id.imageViewLock));
    }

    @Test
    public void adBannerClosesForElevenLaunchesAndItsStoreLinkOpens() {
        PlaylistActivity activity = launch(0).get();
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.adLayout).getChildAt(0);

        // The banner's second button opens a dialog: the positive button only closes it and starts
        // no activity, while the neutral button opens a store page.
        buttons.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        buttons.getChildAt(1).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("details?id="));

        // The third button hides the banner and sets the hide-ad preference; the next 11 launches
        // keep it hidden and from the 12th on it shows again.
        buttons.getChildAt(2).performClick();
        assertEquals(View.GONE, activity.adLayout.getVisibility());
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_hide_vocalizzo_full_ad), false));
        for (int launch = 1; launch <= 11; launch++) {
            assertEquals("launch " + launch, View.GONE, launch(0).get().adLayout.getVisibility());
        }
        assertEquals(View.VISIBLE, launch(0).get().adLayout.getVisibility());
        assertEquals(View.VISIBLE, launch(0).get().adLayout.getVisibility());
    }

    @Test
    public void tapStartsTrainingAndPlaylistModeChainsToTheLastExercise() {
        ActivityController<PlaylistActivity> controller = launch(0);
        PlaylistActivity activity = controller.get();
        // In the default mode, a tap starts training for that row with neither autostart nor
        // finish after playback.
        row(activity, 1).performClick();
        training(activity, 1, false, false);

        prefs.edit().putString(activity.getString(R.string.pref_playback_mode), "1").commit();
        row(activity, 0).performClick();
        // In playback mode "1", the training screen is asked to finish after playback so its
        // result can chain on to the next exercise.
        Intent request = training(activity, 0, false, true);
        // The playlist screen is recreated while the training runs: the result reaches the new one.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, finished(0));
        // The result for exercise 0 starts exercise 1 with autostart on, and with finish off
        // because exercise 1 is the last in the list.
        request = training(activity, 1, true, false);
        // The result for the last exercise starts nothing more.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, finished(1));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void trainingResultsThatDoNotChain() {
        PlaylistActivity activity = launch(0).get();
        String key = activity.getString(R.string.pref_playback_mode);
        // Single-exercise mode: a finished exercise starts nothing.
        row(activity, 0).performClick();
        Intent request = training(activity, 0, false, false);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, finished(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Playlist mode, but the user left the training screen himself: no result intent.
        prefs.edit().putString(key, "1").commit();
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // An unreadable stored mode falls back to single-exercise mode and is removed.
        prefs.edit().putString(key, "playlist").commit();
        row(activity, 0).performClick();
        training(activity, 0, false, false);
        assertFalse(prefs.contains(key));
    }

    @Test
    public void selectionAddsAndRemovesExercisesAndIsSaved() {
        PlaylistActivity activity = launch(0).get();
        // The add action opens the selection screen with request code 1, which tells its result
        // apart from training results, whose code is 0.
        shadowOf(activity).clickMenuItem(R.id.actionAdd);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectExercisesActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        ActivityController<SelectExercisesActivity> select =
                Robolectric.buildActivity(SelectExercisesActivity.class, started.intent).setup();
        SelectExercisesActivity screen = select.get();
        assertEquals(Arrays.asList("Five-tone scale", "Major arpeggio", "Octave leap", "Sustained vowels"),
                RowTexts.of(screen));
        // The ticks show which exercises are already in the playlist; badges for new and locked
        // exercises show here as well.
        assertEquals(Arrays.asList(true, true, false, false), ticks(screen));
        assertTrue(shown(row(screen, 1), R.id.imageViewNew));
        assertTrue(shown(row(screen, 2), R.id.imageViewLock));
        check(screen, 0).performClick();
        check(screen, 3).performClick();

        // Toggled ticks survive recreation of the selection screen.
        screen = select.recreate().get();
        assertEquals(Arrays.asList(false, true, false, true), ticks(screen));
        // Home finishes the screen with its result; passing that result back drops the unticked
        // exercise and appends the newly ticked one, and a fresh launch shows the same list.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertEquals(Arrays.asList("Major arpeggio", "Sustained vowels"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Major arpeggio", "Sustained vowels"), RowTexts.of(launch(0).get()));

        // Leaving the selection with Back changes nothing.
        shadowOf(activity).clickMenuItem(R.id.actionAdd);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // The ticks show the saved playlist, and the untaken change to row 2 is lost when Back is
        // pressed.
        screen = Robolectric.buildActivity(SelectExercisesActivity.class, started.intent).setup().get();
        assertEquals(Arrays.asList(false, true, false, true), ticks(screen));
        check(screen, 2).performClick();
        screen.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertEquals(Arrays.asList("Major arpeggio", "Sustained vowels"), RowTexts.of(activity));
    }

    /**
     * Reads the tick box from row i of whichever list screen is passed in.
     */
    private static CheckBox check(Activity screen, int i) {
        return row(screen, i).findViewById(R.id.checkBox);
    }

    /**
     * Collects one tick state per visible row, in row order.
     */
    private static List<Boolean> ticks(Activity screen) {
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < rows(screen).getChildCount(); i++) {
            ticks.add(check(screen, i).isChecked());
        }
        return ticks;
    }

    @Test
    public void swipeRemovesOnOkAndDragReorders() {
        PlaylistActivity activity = launch(1).get();
        // Answering negative keeps the row, so the order is unchanged, and the swiped row slides
        // back to no horizontal offset.
        swipe(activity, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Sustained vowels", "Octave leap"), RowTexts.of(activity));
        assertEquals(0f, row(activity, 0).getTranslationX(), 0f);

        View first = row(activity, 0);
        float y = first.getTop() + first.getHeight() / 2f;
        // The move is stamped one millisecond past the long-press timeout, so it counts as a drag
        // and moves the first row down past the second.
        long late = ViewConfiguration.getLongPressTimeout() + 1;
        touch(activity.recyclerView, MotionEvent.ACTION_DOWN, 0, 0, 10, y);
        touch(activity.recyclerView, MotionEvent.ACTION_MOVE, 0, late, 10, y + first.getHeight() * 1.5f);
        touch(activity.recyclerView, MotionEvent.ACTION_UP, 0, late, 10, y + first.getHeight() * 1.5f);
        assertEquals(Arrays.asList("Octave leap", "Sustained vowels"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Octave leap", "Sustained vowels"), RowTexts.of(launch(1).get()));

        // The positive answer removes the swiped row, and a fresh launch confirms that the removal
        // was saved.
        swipe(activity, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Octave leap"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Octave leap"), RowTexts.of(launch(1).get()));
    }

    @Test
    public void playlistIndexSurvivesRecreationAndIsStoredForTheNextLaunch() {
        ActivityController<PlaylistActivity> controller = launch(1);
        // Recreation keeps index 1 and its rows.
        PlaylistActivity activity = controller.recreate().get();
        assertEquals(1, activity.playlistIndex);
        assertEquals(Arrays.asList("Sustained vowels", "Octave leap"), RowTexts.of(activity));

        // Once the screen is destroyed, a launch with no extra still opens playlist 1, so the
        // index was stored.
        controller.pause().stop().destroy();
        activity = launch(null).get();
        assertEquals("Range and breath", activity.getActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Sustained vowels", "Octave leap"), RowTexts.of(activity));
    }
}
