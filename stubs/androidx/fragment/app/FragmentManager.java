// Stand-in for the AndroidX FragmentManager: wraps the framework FragmentManager.
package androidx.fragment.app;

/**
 * In this stub the class only holds the framework manager; AndroidX's FragmentManager runs its own
 * transactions.
 */
public final class FragmentManager {

    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
