// Stand-in for the AndroidX PreferenceManager (obfuscated e_2): the default preferences file name.
package androidx.preference;

import android.content.Context;

public final class e_2 {

    private e_2() {
    }

    /** The same file android.preference.PreferenceManager uses for the defaults. */
    public static String b(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
