/*
 * Confirmation callback whose mode sets what target must be: a playlist adapter in mode 0, an
 * exercise adapter in mode 1, and a SettingsActivity otherwise. Any other pairing fails the cast.
 * The two adapter modes refresh their lists, and the default mode resets all settings.
 */
package app.controller;

import android.preference.PreferenceManager;

import ru.telrivik.vocalizzo.gui.ConfirmDialogFragment;
import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;
import ru.telrivik.vocalizzo.gui.SettingsActivity;

public final class SettingsActionTask implements ConfirmDialogFragment.ConfirmCallback {

    public final int mode;
    public final Object target;

    public SettingsActionTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onConfirmed() {
        switch (mode) {
            case 0:
                ((MainActivity.PlaylistAdapter) target).refresh();
                break;
            case 1:
                ((PlaylistActivity.ExerciseAdapter) target).refresh();
                break;
            default:
                SettingsActivity activity = (SettingsActivity) target;
                // Both the default preferences and the separate saved-tempo store are cleared with
                // apply, which writes in the background. The fragment then rebuilds its
                // preferences for its current key.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
                activity.getSharedPreferences("USER_SAVED_TEMPO_BPM", 0).edit().clear().apply();
                SettingsActivity.SettingsFragment settings = activity.settingsFragment;
                settings.onCreatePreferences(null, settings.currentKey);
        }
    }
}
