// Stand-in for the AndroidX BackStackRecord (obfuscated a_2): a transaction on the framework FragmentManager.
package androidx.fragment.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public final class a_2 extends f0_2 {

    private final FragmentTransaction transaction;

    public a_2(x_2 fragmentManager) {
        this.transaction = fragmentManager.manager.beginTransaction();
    }

    @Override
    public f0_2 e(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    @Override
    public int c() {
        return transaction.commit();
    }
}
