// Stand-in for the AndroidX FragmentTransaction.
package androidx.fragment.app;

import android.app.Fragment;

/**
 * This stub has only replace and commit; AndroidX also offers add, remove and other operations.
 */
public abstract class FragmentTransaction {

    /** Replaces the fragments in the container with this one. */
    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    /** Schedules the transaction; it runs later on the main looper. */
    public abstract int commit();
}
