// Stand-in for the AndroidX BackStackRecord: a transaction on the framework FragmentManager.
package androidx.fragment.app;

import android.app.Fragment;

public final class BackStackRecord extends FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    public BackStackRecord(FragmentManager fragmentManager) {
        // The transaction runs on the framework FragmentManager, so it holds framework fragments
        // rather than AndroidX ones.
        this.transaction = fragmentManager.manager.beginTransaction();
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    @Override
    public int commit() {
        return transaction.commit();
    }
}
