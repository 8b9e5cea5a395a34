/*
 * Drives MainActivity under Robolectric through dialogs, menu items, row menus and synthesized
 * touch gestures, then checks the visible row texts and, via saved(), the catalog reloaded from
 * storage. quietStart suppresses the rate and what's-new dialogs so only the dialog under test is
 * latest; start() sets licensed after setup, letting tests open or keep the gate. Tests that need
 * the startup dialogs undo quietStart's preferences first.
 */
package ru.telrivik.vocalizzo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.content.PlaylistLoader;
import app.model.Playlist;
import rating.RateThisApp;
import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.gui.MonitorActivity;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;
import ru.telrivik.vocalizzo.gui.SettingsActivity;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;
import ru.telrivik.vocalizzo.host.RowTexts;
import ru.telrivik.vocalizzo.lite.R;

/** The main screen's jobs, begun behind the (always refusing) licence check by setting licensed. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Milliseconds in a day, for the install and ask-later offsets.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void quietStart() {
        // Cleared, since a live reference blocks another rate dialog, as the rate test shows.
        RateThisApp.dialogRef = null;
        rate().edit().putBoolean("rta_opt_out", true).commit();
        // The stored version equals the one the what's-new test expects to be written, so that
        // dialog stays hidden.
        prefs().edit().putString(app.getString(R.string.pref_whats_new_version_shown), "2.4-68").commit();
    }

    private SharedPreferences rate() {
        return app.getSharedPreferences("RateThisApp", 0);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static void idle() {
        // Runs pending main-thread work, so clicks, dialogs and saves settle before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start(boolean licensed) {
        // Set after setup and idling, so it replaces the outcome of the check started during
        // startup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.licensed = licensed;
        return activity;
    }

    private static View row(MainActivity activity, int i) {
        // Rows sit in the recyclerView's first child, as RowTexts also assumes.
        return ((ViewGroup) activity.recyclerView.getChildAt(0)).getChildAt(i);
    }

    private List<String> saved() {
        List<String> names = new ArrayList<>();
        // Reloads from storage, so names reflect what was saved rather than the activity's memory.
        for (Playlist p : PlaylistLoader.loadPlaylists(app, app.getAssets()).playlists) {
            names.add(p.name);
        }
        return names;
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        // Presses a dialog button and idles so its handler's effects land.
        dialog.getButton(which).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Null when the dialog has no view with that id.
        return view == null ? null : view.getText().toString();
    }

    /** Types into the latest input dialog and presses OK. */
    private static void enter(String text) {
        ((EditText) latest().findViewById(R.id.editText)).setText(text);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Down time 0 and meta state 0; recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipe(MainActivity activity, int i) {
        // Half the height puts the gesture on the row's vertical centre; the finger crosses from x
        // 10 to 10 short of the right edge within 60 ms.
        float y = row(activity, i).getTop() + row(activity, i).getHeight() / 2f, w = activity.recyclerView.getWidth();
        touch(activity.recyclerView, MotionEvent.ACTION_DOWN, 0, 10, y);
        touch(activity.recyclerView, MotionEvent.ACTION_MOVE, 50, 60, y);
        touch(activity.recyclerView, MotionEvent.ACTION_MOVE, 60, w - 10, y);
        touch(activity.recyclerView, MotionEvent.ACTION_UP, 70, w - 10, y);
        idle();
    }

    /** Long-press row from and drag it onto row to, then release. */
    private static void drag(MainActivity activity, int from, int to) {
        float y0 = row(activity, from).getTop() + row(activity, from).getHeight() / 2f;
        float y1 = row(activity, to).getTop() + row(activity, to).getHeight() / 2f;
        touch(activity.recyclerView, MotionEvent.ACTION_DOWN, 0, 10, y0);
        // The finger stays at y0 until 1000 ms, moves to y1 at 1100 and lifts at 1200; idle() then
        // lets the move settle.
        touch(activity.recyclerView, MotionEvent.ACTION_MOVE, 1000, 10, y0);
        touch(activity.recyclerView, MotionEvent.ACTION_MOVE, 1100, 10, y1);
        touch(activity.recyclerView, MotionEvent.ACTION_UP, 1200, 10, y1);
        idle();
    }

    private static void rename(MainActivity activity, int i) {
        row(activity, i).findViewById(R.id.buttonOptionsMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the rename item's listener directly instead of tapping the shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.actionPlaylistItemRename));
        idle();
    }

    @Test
    public void refusedLicenceShowsFailureDialogAndGatesEveryAction() {
        MainActivity activity = start(false);
        AlertDialog dialog = latest();
        // The failure dialog can't be cancelled and shows no negative button, leaving only the
        // positive one.
        assertEquals(activity.getString(R.string.license_check_fail), text(dialog, android.R.id.message));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Add, about, row click, rename, swipe and drag must all be ignored while unlicensed.
        shadowOf(activity).clickMenuItem(R.id.actionAdd);
        shadowOf(activity).clickMenuItem(R.id.actionAbout);
        row(activity, 0).performClick();
        rename(activity, 0);
        swipe(activity, 0);
        drag(activity, 0, 1);
        assertFalse(activity.licensed);
        // No new dialog, no started activity, rows and saved names unchanged; rows read name
        // (exercise count).
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Warm-up", "Range and breath"), saved());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button of the failure dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindFailureOffersRetryOrExitAndSecurityErrorFails() {
        start(false);
        ShadowApplication shadowApp = shadowOf(app);
        // The first start exists to capture the bound service's action; declaring it unbindable
        // makes the second start's bind fail.
        shadowApp.declareActionUnbindable(shadowApp.getNextStartedService().getAction());
        MainActivity activity = start(false);
        // A failed bind shows the retry message instead of the failure one.
        AlertDialog retry = latest();
        assertEquals(activity.getString(R.string.license_check_retry), text(retry, android.R.id.message));

        click(retry, AlertDialog.BUTTON_POSITIVE);  // retry: binding fails again
        // Retrying shows a new dialog with the same message rather than reusing the old one.
        assertNotSame(retry, latest());
        assertEquals(activity.getString(R.string.license_check_retry), text(latest(), android.R.id.message));
        assertFalse(activity.isFinishing());
        // The negative button on the retry dialog exits.
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // A SecurityException from bindService goes straight to the failure dialog, with no retry
        // offered.
        shadowApp.setThrowInBindService(new SecurityException());
        MainActivity second = start(false);
        assertEquals(second.getString(R.string.license_check_fail), text(latest(), android.R.id.message));
        assertFalse(second.licensed);
    }

    /**
     * Rewrites the RateThisApp preferences from scratch, with times relative to now, starts
     * licensed and reports whether a rate dialog reference was set.
     */
    private boolean rateShownWith(long installAgo, Long askLaterAgo, int launches, boolean optOut) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = rate().edit().clear().putLong("rta_install_date", now - installAgo)
            .putInt("rta_launch_times", launches).putBoolean("rta_opt_out", optOut);
        if (askLaterAgo != null) {
            editor.putLong("rta_ask_later_date", now - askLaterAgo);
        }
        editor.commit();
        RateThisApp.dialogRef = null;
        start(true);
        return RateThisApp.dialogRef != null;
    }

    @Test
    public void rateDialogShowsAfterTenLaunchesOrWeekOldDatesUnlessOptedOut() {
        // An install 8 days old shows it; an ask-later 3 days ago suppresses it, one 8 days ago
        // doesn't; 1 day with 8 launches is too early; opting out overrides 20 launches.
        assertTrue(rateShownWith(8 * DAY, null, 0, false));
        assertFalse(rateShownWith(8 * DAY, 3 * DAY, 0, false));
        assertTrue(rateShownWith(8 * DAY, 8 * DAY, 0, false));
        assertFalse(rateShownWith(DAY, null, 8, false));
        assertFalse(rateShownWith(8 * DAY, null, 20, true));

        // An install just now shows it with 9 stored launches, whereas 8 launches a day after
        // install did not.
        assertTrue(rateShownWith(0, null, 9, false));
        Dialog first = RateThisApp.dialogRef.get();
        assertEquals("Rate this app", shadowOf((AlertDialog) first).getTitle().toString());
        start(true);  // a live dialog blocks a second one
        assertSame(first, RateThisApp.dialogRef.get());
    }

    /**
     * Collects every dialog shown so far whose textView starts with the update header; the shown
     * list keeps growing across starts within a test.
     */
    private List<CharSequence> whatsNewShown() {
        List<CharSequence> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.textView);
            if (view != null && view.getText().toString().startsWith("Vocalizzo Lite was updated")) {
                texts.add(view.getText());
            }
        }
        return texts;
    }

    @Test
    public void whatsNewShowsTheTopSectionOnceUnlessTheRateDialogShows() {
        String key = app.getString(R.string.pref_whats_new_version_shown);
        // Removing the version key and clearing the rate preferences makes this look like a fresh
        // install.
        prefs().edit().remove(key).commit();
        rate().edit().clear().commit();  // fresh install: the rate dialog shows instead
        start(true);
        assertNotNull(RateThisApp.dialogRef);
        assertTrue(whatsNewShown().isEmpty());
        // The key is not written while the rate dialog wins, so what's new remains due for a later
        // start.
        assertFalse(prefs().contains(key));

        RateThisApp.dialogRef = null;
        // Opting out of rating lets the second start show what's new.
        rate().edit().putBoolean("rta_opt_out", true).commit();
        start(true);
        List<CharSequence> shown = whatsNewShown();
        assertEquals(1, shown.size());
        String text = shown.get(0).toString();
        assertTrue(text.startsWith("Vocalizzo Lite was updated to version 2.4-68. What's new:"));
        // Only the top section shows, and its markdown bold markers are rendered away.
        assertTrue(text.contains("Vocal range screen:") && !text.contains("Sustained vowels") && !text.contains("**"));
        // One bold or italic span lies in the first 14 characters.
        assertEquals(1, ((Spanned) shown.get(0)).getSpans(0, 14, StyleSpan.class).length);
        assertEquals("2.4-68", prefs().getString(key, null));

        // A third start adds no dialog, since the stored version now matches.
        start(true);
        assertEquals(1, whatsNewShown().size());
    }

    @Test
    public void addGroupAppendsTrimmedNameAndRefusesAnExistingOne() {
        MainActivity activity = start(true);
        shadowOf(activity).clickMenuItem(R.id.actionAdd);
        idle();
        assertEquals("Enter the name of the new group", text(latest(), android.R.id.message));
        assertEquals("New group", text(latest(), R.id.editText));
        // Surrounding spaces are trimmed before the name is appended with count 0 and saved.
        enter("  Solo  ");
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)", "Solo (0)"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Warm-up", "Range and breath", "Solo"), saved());

        shadowOf(activity).clickMenuItem(R.id.actionAdd);
        idle();
        // The trimmed text equals an existing name, so a toast names it and no row is added.
        enter(" Warm-up ");
        assertEquals(activity.getString(R.string.group_name_already_exists_use_different_name, "Warm-up"),
            ShadowToast.getTextOfLatestToast());
        assertEquals(3, RowTexts.of(activity).size());
    }

    @Test
    public void renameGroupFromTheRowMenu() {
        MainActivity activity = start(true);
        rename(activity, 0);
        assertEquals("New name", text(latest(), android.R.id.message));
        // The rename dialog prefills the group's current name.
        assertEquals("Warm-up", text(latest(), R.id.editText));
        enter("Scales");
        assertEquals(Arrays.asList("Scales (2)", "Range and breath (2)"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Scales", "Range and breath"), saved());

        rename(activity, 1);
        // Taking another group's name is refused with a toast, leaving both names as they were.
        enter("Scales");
        assertEquals(activity.getString(R.string.group_name_already_exists_use_different_name, "Scales"),
            ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Scales (2)", "Range and breath (2)"), RowTexts.of(activity));

        // After deleting row 0, the row menu at index 0 must target the remaining group and save
        // it renamed.
        swipe(activity, 0);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        rename(activity, 0);
        enter("Humming");
        assertEquals(Arrays.asList("Humming (2)"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Humming"), saved());
    }

    @Test
    public void swipeDeletesAfterConfirmAndCancelPutsTheRowBack() {
        MainActivity activity = start(true);
        swipe(activity, 0);
        assertEquals("Are you sure you want to remove the group \"Warm-up\"?", text(latest(), android.R.id.message));
        // Cancelling restores the row in place, with no leftover horizontal offset.
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)"), RowTexts.of(activity));
        assertEquals(0f, row(activity, 0).getTranslationX(), 0f);

        swipe(activity, 1);
        // Confirming removes the second group from the list and from storage.
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Warm-up (2)"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Warm-up"), saved());
    }

    @Test
    public void dragReordersAndSavesAndRowsOpenAtTheirNewIndex() {
        MainActivity activity = start(true);
        drag(activity, 0, 1);
        assertEquals(Arrays.asList("Range and breath (2)", "Warm-up (2)"), RowTexts.of(activity));
        assertEquals(Arrays.asList("Range and breath", "Warm-up"), saved());

        // Warm-up now sits at index 1, and clicking it opens PlaylistActivity with that new index
        // in playlist_index.
        row(activity, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("playlist_index", -1));
    }

    @Test
    public void menuStartsSettingsVocalRangeAndMonitor() {
        MainActivity activity = start(true);
        Class<?>[] screens = {SettingsActivity.class, VocalRangeActivity.class, MonitorActivity.class};
        int[] items = {R.id.actionSettings, R.id.actionVocalRange, R.id.actionMonitor};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Settings keeps its history entry; the vocal range and monitor screens are started
            // with NO_HISTORY.
            assertEquals(i > 0, (intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        }
    }

    @Test
    public void aboutAndPrivacyShowRenderedMarkdownWithClose() {
        MainActivity activity = start(true);
        shadowOf(activity).clickMenuItem(R.id.actionAbout);
        idle();
        AlertDialog about = latest();
        assertTrue(text(about, R.id.textView).startsWith("Vocalizzo Lite"));
        // The about text carries the app name and version; its Close button dismisses it.
        assertTrue(text(about, R.id.textView).contains("Version 2.4-68"));
        assertEquals("Close", about.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(about, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(about.isShowing());

        shadowOf(activity).clickMenuItem(R.id.actionPrivacyPolicy);
        idle();
        String privacy = text(latest(), R.id.textView);
        // The privacy text is rendered markdown, so no heading markers remain.
        assertTrue(privacy.startsWith("Privacy policy") && privacy.contains("Microphone") && !privacy.contains("#"));
    }
}
