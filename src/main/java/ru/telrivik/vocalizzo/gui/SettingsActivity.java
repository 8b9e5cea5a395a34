/*
 * Hosts the preferences screen in a SettingsFragment and recreates itself when the dark-theme
 * preference changes. onCreate places the fragment in R.id.settings and registers the activity as
 * a listener on default shared preferences. onDestroy unregisters it, so the two calls must stay
 * paired. The reset button only opens a confirmation dialog that carries a SettingsActionTask.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.controller.SettingsActionTask;
import app.controller.ThemedActivity;
import androidx.appcompat.app.ActionBar;

import ru.telrivik.vocalizzo.lite.R;

public class SettingsActivity extends ThemedActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int DEFAULT_INDEX = 0;

    public SettingsFragment settingsFragment = new SettingsFragment();

    public static class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
        public String currentKey;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rKey) {
            // With a non-null rKey, setPreferencesFromResource roots the screen at the preference
            // with that key; with null it shows the whole hierarchy.
            setPreferencesFromResource(R.xml.preferences, rKey);
            // currentKey records the last rKey passed in, after setPreferencesFromResource has used it.
            currentKey = rKey;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        // добавляем фрагмент настроек
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.replace(R.id.settings, settingsFragment);
        transaction.commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // регистрируем слушатель
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // the Up Button
                // Up behaves like Back, so this screen closes without setting a result.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Newer Android versions can pass a null key when preferences are cleared, so the key is
        // checked before equals.
        if(key != null) {
            if(key.equals(this.getResources().getString(R.string.pref_is_dark_theme))) {
                // recreate() runs onDestroy and then onCreate again, so the listener is
                // unregistered and registered afresh around the theme change.
                recreate();
            }
        }
    }

    public void onClickButtonReset(View view) {
        String title = getString(R.string.dialog_msg_confirm_reset_all_settings);
        // Only the SettingsActionTask carries work; the other callback is an empty lambda.
        ConfirmDialogFragment.newInstance(title, new SettingsActionTask(this, 2), () -> { })
                .show(getSupportFragmentManager(), null);
    }
}
