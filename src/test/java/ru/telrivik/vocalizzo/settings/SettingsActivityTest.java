/*
 * Drives the settings screen in a simulated Android runtime and checks it against the shared
 * preferences that other screens read. Each test opens the activity through start(), which also
 * drains the main looper, so fragment setup and posted work have run before any view is looked up.
 * Rows are clicked by matching preference keys on the fragment's list, and dialogs are reached as
 * the latest one shown. Results are checked both on the preference widgets and through
 * PlaylistLoader's readers, so each change is seen where it is stored and where it is used.
 */
package ru.telrivik.vocalizzo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.content.PlaylistLoader;
import ru.telrivik.vocalizzo.gui.SelectExercisesActivity;
import ru.telrivik.vocalizzo.gui.SettingsActivity;
import ru.telrivik.vocalizzo.lite.R;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences of the test application; tests seed values here before start() and
     * read them back afterwards, expecting the screen to use this same file.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup() runs create, start, post-create, resume and visible; idling afterwards runs anything
     * those steps posted, such as fragment transactions, so settingsFragment and its list exist
     * before tests look them up.
     */
    private ActivityController<SettingsActivity> start() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static ListView list(SettingsActivity activity) {
        // The preference fragment's view holds the platform list under android.R.id.list;
        // getView() stays null until the fragment's view exists, which start() waits for.
        return activity.settingsFragment.getView().findViewById(android.R.id.list);
    }

    /** Clicks the row of the preference with the given key on the shown list. */
    private static void clickRow(SettingsActivity activity, String key) {
        ListView list = list(activity);
        // Every adapter item is cast to Preference, so all rows must be preferences; a row whose
        // key is null never matches because equals is called on the given key.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                // A null view still lets the list dispatch the position and id to its item-click
                // listener; idling then lets any dialog or recreation posted by the click happen
                // before the method returns.
                list.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // A renamed or hidden preference fails the test here instead of the click silently doing
        // nothing.
        throw new AssertionError("no row " + key);
    }

    /**
     * Reads isLightTheme from the activity's resolved theme, where nonzero data means true, so
     * this reports the theme the instance was really created with rather than what the preference
     * says.
     */
    private static boolean isLight(SettingsActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void showsPreferencesWithCurrentValuesAndStoresChangesAsTheScreensReadThem() {
        // The string "2" is stored before the screen opens, to show that the list preference
        // displays the stored value rather than its default.
        prefs.edit().putString(app.getString(R.string.pref_pitch_notation), "2").commit();
        SettingsActivity activity = start().get();
        ListView list = list(activity);
        // Seven rows; the reset test expects the same count after clearing everything.
        assertEquals(7, list.getAdapter().getCount());
        PreferenceScreen screen = activity.settingsFragment.getPreferenceScreen();
        assertEquals("2", ((ListPreference) screen.findPreference(app.getString(R.string.pref_pitch_notation))).getValue());
        assertEquals(app.getString(R.string.menu_settings), activity.getActionBar().getTitle().toString());
        ListPreference bufferSize = (ListPreference) screen.findPreference(app.getString(R.string.pref_pda_buffer_size));
        // No buffer size was stored, so the 2048 shown both as value and summary is the default.
        assertEquals("2048", bufferSize.getValue());
        assertEquals("2048", bufferSize.getSummary().toString());

        clickRow(activity, app.getString(R.string.pref_pda_buffer_size));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.pref_title_pda_buffer_size), shadowOf(dialog).getTitle().toString());
        // Item 2 of the dialog is the 4096 entry, so choosing it must update the summary and the
        // stored string that PlaylistLoader parses as an int.
        shadowOf(dialog).clickOnItem(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("4096", bufferSize.getSummary().toString());
        assertEquals(4096, PlaylistLoader.readIntPreferenceOrThrow(app, R.string.pref_pda_buffer_size, R.string.pref_pda_buffer_size_default));
        // The "2" stored at the start reads back as the int 2, the same way the other screens
        // parse it.
        assertEquals(2, PlaylistLoader.readIntPreferenceWithReset(app, R.string.pref_pitch_notation, R.string.pref_pitch_notation_default));
    }

    @Test
    public void darkThemeSwitchRecreatesAndOtherScreensFollowOnResume() {
        // The exercise selection screen gets an empty exercise list and no checked exercises, then
        // is paused and stopped, so it waits in the background while the theme changes.
        Intent intent = new Intent(app, SelectExercisesActivity.class).putExtra("exercises", "[]")
                .putStringArrayListExtra("checked_exercises", new ArrayList<String>());
        ActivityController<SelectExercisesActivity> other = Robolectric.buildActivity(SelectExercisesActivity.class, intent).setup();
        other.pause().stop();
        ActivityController<SettingsActivity> controller = start();
        SettingsActivity before = controller.get();
        assertTrue(isLight(before));

        // The click toggles the stored boolean, and the controller then holds a new instance,
        // which shows the screen recreated itself to apply the theme.
        clickRow(before, app.getString(R.string.pref_is_dark_theme));
        assertTrue(PlaylistLoader.readBooleanPreference(app, R.string.pref_is_dark_theme, R.bool.pref_is_dark_theme_default));
        SettingsActivity after = controller.get();
        assertNotSame(before, after);
        assertTrue(after.isDarkTheme);
        assertFalse(isLight(after));

        // The stopped screen keeps its old flag until it returns; restarting and resuming it is
        // where it must pick up the change.
        SelectExercisesActivity stale = other.get();
        assertFalse(stale.isDarkTheme);
        other.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(other.get().isDarkTheme);
    }

    @Test
    public void resetAsksFirstThenClearsEverythingAndShowsDefaults() {
        prefs.edit().putString(app.getString(R.string.pref_pitch_detector), "2").commit();
        // Saved tempos live in a separate private file, so a full reset has to clear this file as
        // well as the default preferences.
        SharedPreferences tempos = app.getSharedPreferences("USER_SAVED_TEMPO_BPM", 0);
        tempos.edit().putInt("five_tone_scale", 120).commit();
        ActivityController<SettingsActivity> controller = start();
        ViewGroup layout = (ViewGroup) controller.get().findViewById(R.id.settings).getParent();
        // The button is found as the third child of the layout that holds the settings container;
        // its text then confirms the right view was picked.
        Button reset = (Button) layout.getChildAt(2);
        assertEquals(app.getString(R.string.button_reset_settings), reset.getText().toString());

        reset.performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_msg_confirm_reset_all_settings), shadowOf(dialog).getMessage().toString());
        // Cancelling the confirmation must leave both the detector choice and the saved tempo
        // untouched.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2", prefs.getString(app.getString(R.string.pref_pitch_detector), null));
        assertEquals(120, tempos.getInt("five_tone_scale", 0));

        reset.performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(tempos.contains("five_tone_scale"));
        // After confirming, the detector reads "1", so the reset restores defaults instead of only
        // removing keys, and the list preference on screen is refreshed to match.
        assertEquals("1", prefs.getString(app.getString(R.string.pref_pitch_detector), null));
        PreferenceScreen screen = controller.get().settingsFragment.getPreferenceScreen();
        assertEquals("1", ((ListPreference) screen.findPreference(app.getString(R.string.pref_pitch_detector))).getValue());
        assertEquals(7, list(controller.get()).getAdapter().getCount());
    }

    @Test
    public void upLeavesTheScreen() {
        SettingsActivity activity = start().get();
        // The home item is the action bar's up arrow; clicking it must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
