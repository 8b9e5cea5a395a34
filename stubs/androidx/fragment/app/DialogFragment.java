// Stand-in for the AndroidX DialogFragment, on the framework DialogFragment.
package androidx.fragment.app;

import android.content.Context;

public abstract class DialogFragment extends android.app.DialogFragment {

    public DialogFragment() {
    }

    /** The context; throws when the fragment is not attached. */
    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** Adds the dialog with the given tag; the commit runs later on the main looper. */
    public void show(FragmentManager fragmentManager, String tag) {
        show(fragmentManager.manager, tag);
    }
}
