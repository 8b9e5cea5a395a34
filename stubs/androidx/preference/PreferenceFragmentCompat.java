// Stand-in for the AndroidX PreferenceFragmentCompat, on the framework PreferenceFragment.
package androidx.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {

    private static final String ARG_PREFERENCE_ROOT = "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    public PreferenceFragmentCompat() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        onCreatePreferences(savedInstanceState, args != null ? args.getString(ARG_PREFERENCE_ROOT) : null);
    }

    /** Fills the screen; rootKey names a nested screen to show, or is null for the whole hierarchy. */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /**
     * Rebuilds the screen from the XML on a fresh root. Preferences missing from the stored file
     * get their XML defaults written.
     */
    public void setPreferencesFromResource(int xmlRes, String key) {
        // This stub builds on the framework PreferenceFragment, so the screen holds framework
        // preferences; AndroidX's fragment inflates androidx.preference objects and shows them in
        // a RecyclerView.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        addPreferencesFromResource(xmlRes);
        if (key != null) {
            Preference root = getPreferenceScreen().findPreference(key);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + key + " is not a PreferenceScreen");
            }
            setPreferenceScreen((PreferenceScreen) root);
        }
    }
}
