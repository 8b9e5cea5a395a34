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
import org.robolectric.android.controller.ActivityController;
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
import ru.telrivik.vocalizzo.lite.R;

/** The main screen's jobs, begun behind the (always refusing) licence check by setting licensed. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final long DAY = 24 * 3600 * 1000L;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void quietStart() {
        RateThisApp.dialogRef = null;
        rate().edit().putBoolean("rta_opt_out", true).commit();
        prefs().edit().putString(app.getString(R.string.pref_whats_new_version_shown), "2.4-68").commit();
    }

    SharedPreferences rate() {
        return app.getSharedPreferences("RateThisApp", 0);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity start(boolean licensed) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        a.licensed = licensed;
        return a;
    }

    static View row(MainActivity a, int i) {
        return ((ViewGroup) a.recyclerView.getChildAt(0)).getChildAt(i);
    }

    static List<String> rows(MainActivity a) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) a.recyclerView.getChildAt(0)).getChildCount(); i++) {
            texts.add(((TextView) row(a, i).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }

    List<String> saved() {
        List<String> names = new ArrayList<>();
        for (Playlist p : PlaylistLoader.loadPlaylists(app, app.getAssets()).playlists) {
            names.add(p.name);
        }
        return names;
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static String text(Dialog d, int id) {
        TextView view = d.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Types into the latest input dialog and presses OK. */
    static void enter(String text) {
        ((EditText) latest().findViewById(R.id.editText)).setText(text);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
    }

    static void touch(View v, int action, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void swipe(MainActivity a, int i) {
        float y = row(a, i).getTop() + row(a, i).getHeight() / 2f, w = a.recyclerView.getWidth();
        touch(a.recyclerView, MotionEvent.ACTION_DOWN, 0, 10, y);
        touch(a.recyclerView, MotionEvent.ACTION_MOVE, 50, 60, y);
        touch(a.recyclerView, MotionEvent.ACTION_MOVE, 60, w - 10, y);
        touch(a.recyclerView, MotionEvent.ACTION_UP, 70, w - 10, y);
        idle();
    }

    /** Long-press row from and drag it onto row to, then release. */
    static void drag(MainActivity a, int from, int to) {
        float y0 = row(a, from).getTop() + row(a, from).getHeight() / 2f;
        float y1 = row(a, to).getTop() + row(a, to).getHeight() / 2f;
        touch(a.recyclerView, MotionEvent.ACTION_DOWN, 0, 10, y0);
        touch(a.recyclerView, MotionEvent.ACTION_MOVE, 1000, 10, y0);
        touch(a.recyclerView, MotionEvent.ACTION_MOVE, 1100, 10, y1);
        touch(a.recyclerView, MotionEvent.ACTION_UP, 1200, 10, y1);
        idle();
    }

    static void rename(MainActivity a, int i) {
        row(a, i).findViewById(R.id.buttonOptionsMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.actionPlaylistItemRename));
        idle();
    }

    @Test
    public void refusedLicenceShowsFailureDialogAndGatesEveryAction() {
        MainActivity a = start(false);
        AlertDialog d = latest();
        assertEquals(a.getString(R.string.license_check_fail), text(d, android.R.id.message));
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        shadowOf(a).clickMenuItem(R.id.actionAdd);
        shadowOf(a).clickMenuItem(R.id.actionAbout);
        row(a, 0).performClick();
        rename(a, 0);
        swipe(a, 0);
        drag(a, 0, 1);
        assertFalse(a.licensed);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)"), rows(a));
        assertEquals(Arrays.asList("Warm-up", "Range and breath"), saved());

        click(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindFailureOffersRetryOrExitAndSecurityErrorFails() {
        start(false);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.declareActionUnbindable(shadowApp.getNextStartedService().getAction());
        MainActivity a = start(false);
        AlertDialog retry = latest();
        assertEquals(a.getString(R.string.license_check_retry), text(retry, android.R.id.message));

        click(retry, AlertDialog.BUTTON_POSITIVE);  // retry: binding fails again
        assertNotSame(retry, latest());
        assertEquals(a.getString(R.string.license_check_retry), text(latest(), android.R.id.message));
        assertFalse(a.isFinishing());
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        shadowApp.setThrowInBindService(new SecurityException());
        MainActivity b = start(false);
        assertEquals(b.getString(R.string.license_check_fail), text(latest(), android.R.id.message));
        assertFalse(b.licensed);
    }

    @Test
    public void rateDialogAfterTenLaunchesRateOpensStoreAndOptsOut() {
        rate().edit().clear().putLong("rta_install_date", System.currentTimeMillis())
            .putInt("rta_launch_times", 9).commit();
        MainActivity a = start(true);
        AlertDialog d = (AlertDialog) RateThisApp.dialogRef.get();
        assertEquals("Rate this app", shadowOf(d).getTitle().toString());

        click(d, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
        assertTrue(rate().getBoolean("rta_opt_out", false));
        assertNull(RateThisApp.dialogRef);
    }

    boolean rateShownWith(long installAgo, Long askLaterAgo, int launches, boolean optOut) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor e = rate().edit().clear().putLong("rta_install_date", now - installAgo)
            .putInt("rta_launch_times", launches).putBoolean("rta_opt_out", optOut);
        if (askLaterAgo != null) {
            e.putLong("rta_ask_later_date", now - askLaterAgo);
        }
        e.commit();
        RateThisApp.dialogRef = null;
        start(true);
        return RateThisApp.dialogRef != null;
    }

    @Test
    public void rateDialogRulesAndItsLaterAndNoButtons() {
        assertTrue(rateShownWith(8 * DAY, null, 0, false));
        assertFalse(rateShownWith(8 * DAY, 3 * DAY, 0, false));
        assertTrue(rateShownWith(8 * DAY, 8 * DAY, 0, false));
        assertFalse(rateShownWith(DAY, null, 8, false));
        assertFalse(rateShownWith(8 * DAY, null, 20, true));

        assertTrue(rateShownWith(0, null, 9, false));
        Dialog first = RateThisApp.dialogRef.get();
        start(true);  // a live dialog blocks a second one
        assertSame(first, RateThisApp.dialogRef.get());

        click((AlertDialog) first, AlertDialog.BUTTON_NEUTRAL);  // Later
        assertFalse(rate().contains("rta_launch_times"));
        assertTrue(System.currentTimeMillis() - rate().getLong("rta_ask_later_date", 0) < 60000);
        assertNull(RateThisApp.dialogRef);
        start(true);
        assertNull(RateThisApp.dialogRef);

        assertTrue(rateShownWith(0, null, 9, false));
        click((AlertDialog) RateThisApp.dialogRef.get(), AlertDialog.BUTTON_NEGATIVE);  // No
        assertTrue(rate().getBoolean("rta_opt_out", false));
    }

    List<CharSequence> whatsNewShown() {
        List<CharSequence> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView view = d.findViewById(R.id.textView);
            if (view != null && view.getText().toString().startsWith("Vocalizzo Lite was updated")) {
                texts.add(view.getText());
            }
        }
        return texts;
    }

    @Test
    public void whatsNewShowsTheTopSectionOnceUnlessTheRateDialogShows() {
        String key = app.getString(R.string.pref_whats_new_version_shown);
        prefs().edit().remove(key).commit();
        rate().edit().clear().commit();  // fresh install: the rate dialog shows instead
        start(true);
        assertNotNull(RateThisApp.dialogRef);
        assertTrue(whatsNewShown().isEmpty());
        assertFalse(prefs().contains(key));

        RateThisApp.dialogRef = null;
        rate().edit().putBoolean("rta_opt_out", true).commit();
        start(true);
        List<CharSequence> shown = whatsNewShown();
        assertEquals(1, shown.size());
        String text = shown.get(0).toString();
        assertTrue(text.startsWith("Vocalizzo Lite was updated to version 2.4-68. What's new:"));
        assertTrue(text.contains("Vocal range screen:") && !text.contains("Sustained vowels") && !text.contains("**"));
        assertEquals(1, ((Spanned) shown.get(0)).getSpans(0, 14, StyleSpan.class).length);
        assertEquals("2.4-68", prefs().getString(key, null));

        start(true);
        assertEquals(1, whatsNewShown().size());
    }

    @Test
    public void addGroupAppendsTrimmedNameAndRefusesAnExistingOne() {
        MainActivity a = start(true);
        shadowOf(a).clickMenuItem(R.id.actionAdd);
        idle();
        assertEquals("Enter the name of the new group", text(latest(), android.R.id.message));
        assertEquals("New group", text(latest(), R.id.editText));
        enter("  Solo  ");
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)", "Solo (0)"), rows(a));
        assertEquals(Arrays.asList("Warm-up", "Range and breath", "Solo"), saved());

        shadowOf(a).clickMenuItem(R.id.actionAdd);
        idle();
        enter(" Warm-up ");
        assertEquals(a.getString(R.string.group_name_already_exists_use_different_name, "Warm-up"),
            ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(a).size());
    }

    @Test
    public void renameGroupFromTheRowMenu() {
        MainActivity a = start(true);
        rename(a, 0);
        assertEquals("New name", text(latest(), android.R.id.message));
        assertEquals("Warm-up", text(latest(), R.id.editText));
        enter("Scales");
        assertEquals(Arrays.asList("Scales (2)", "Range and breath (2)"), rows(a));
        assertEquals(Arrays.asList("Scales", "Range and breath"), saved());

        rename(a, 1);
        enter("Scales");
        assertEquals(a.getString(R.string.group_name_already_exists_use_different_name, "Scales"),
            ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Scales (2)", "Range and breath (2)"), rows(a));
    }

    @Test
    public void swipeDeletesAfterConfirmAndCancelPutsTheRowBack() {
        MainActivity a = start(true);
        swipe(a, 0);
        assertEquals("Are you sure you want to remove the group \"Warm-up\"?", text(latest(), android.R.id.message));
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)"), rows(a));
        assertEquals(0f, row(a, 0).getTranslationX(), 0f);

        swipe(a, 1);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Warm-up (2)"), rows(a));
        assertEquals(Arrays.asList("Warm-up"), saved());
    }

    @Test
    public void dragReordersAndSavesAndRowsOpenAtTheirNewIndex() {
        MainActivity a = start(true);
        drag(a, 0, 1);
        assertEquals(Arrays.asList("Range and breath (2)", "Warm-up (2)"), rows(a));
        assertEquals(Arrays.asList("Range and breath", "Warm-up"), saved());

        row(a, 1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("playlist_index", -1));
    }

    @Test
    public void themeChangeRecreatesTheScreenWithItsList() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity a = c.get();
        boolean dark = !a.isDarkTheme;
        prefs().edit().putBoolean(app.getString(R.string.pref_is_dark_theme), dark).commit();
        c.pause().resume();
        idle();
        MainActivity b = c.get();
        assertNotSame(a, b);
        assertTrue(a.isDestroyed());
        assertEquals(dark, b.isDarkTheme);
        assertSame(a.viewModel, b.viewModel);
        assertEquals(Arrays.asList("Warm-up (2)", "Range and breath (2)"), rows(b));
    }

    @Test
    public void tapOpensThePlaylist() {
        MainActivity a = start(true);
        row(a, 1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("playlist_index", -1));
    }

    @Test
    public void menuStartsSettingsVocalRangeAndMonitor() {
        MainActivity a = start(true);
        Class<?>[] screens = {SettingsActivity.class, VocalRangeActivity.class, MonitorActivity.class};
        int[] items = {R.id.actionSettings, R.id.actionVocalRange, R.id.actionMonitor};
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(i > 0, (intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        }
    }

    @Test
    public void aboutAndPrivacyShowRenderedMarkdownWithClose() {
        MainActivity a = start(true);
        shadowOf(a).clickMenuItem(R.id.actionAbout);
        idle();
        AlertDialog about = latest();
        assertTrue(text(about, R.id.textView).startsWith("Vocalizzo Lite"));
        assertTrue(text(about, R.id.textView).contains("Version 2.4-68"));
        assertEquals("Close", about.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(about, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(about.isShowing());

        shadowOf(a).clickMenuItem(R.id.actionPrivacyPolicy);
        idle();
        String privacy = text(latest(), R.id.textView);
        assertTrue(privacy.startsWith("Privacy policy") && privacy.contains("Microphone") && !privacy.contains("#"));
    }
}
