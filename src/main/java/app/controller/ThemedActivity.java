/*
 * Base activity that applies a light or dark theme from a boolean preference. The theme is chosen
 * before the activity is created, and on later resumes the activity is recreated if the preference
 * changed in the meantime.
 */
package app.controller;

import android.os.Bundle;

import app.content.PlaylistLoader;
import androidx.appcompat.app.AppCompatActivity;
import ru.telrivik.vocalizzo.lite.R;

public class ThemedActivity extends AppCompatActivity {

    public boolean isDarkTheme;
    public boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean isDarkTheme = PlaylistLoader.readBooleanPreference(this, R.string.pref_is_dark_theme,
                R.bool.pref_is_dark_theme_default);
        // setTheme must come before super.onCreate so that views inflated afterwards use the
        // chosen theme.
        setTheme(isDarkTheme ? R.style.AppThemeDark : R.style.AppThemeLight);
        this.isDarkTheme = isDarkTheme;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The first resume follows onCreate, which has just applied the current preference, so the
        // comparison is skipped then.
        if(!firstResume) {
            boolean isDarkTheme = PlaylistLoader.readBooleanPreference(this, R.string.pref_is_dark_theme,
                    R.bool.pref_is_dark_theme_default);

            if (isDarkTheme != this.isDarkTheme) {
                // We can't just call this method with different theme parameter - we need to destroy current activity
                // instance and restart it.
                setTheme(isDarkTheme ? R.style.AppThemeDark : R.style.AppThemeLight);
                this.isDarkTheme = isDarkTheme;
                recreate();
            }
        }
        firstResume = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
