// Stand-in for the AndroidX FragmentTransaction (obfuscated f0_2).
package androidx.fragment.app;

import android.app.Fragment;

public abstract class f0_2 {

    /** Replaces the fragments in the container with this one. */
    public abstract f0_2 e(int containerViewId, Fragment fragment);

    /** Schedules the transaction; it runs later on the main looper. */
    public abstract int c();
}
