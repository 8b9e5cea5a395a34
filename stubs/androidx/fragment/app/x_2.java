// Stand-in for the AndroidX FragmentManager (obfuscated x_2): wraps the framework FragmentManager.
package androidx.fragment.app;

import android.app.FragmentManager;

public final class x_2 {

    public final FragmentManager manager;

    public x_2(FragmentManager manager) {
        this.manager = manager;
    }
}
