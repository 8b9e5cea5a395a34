// Stand-in for the AndroidX DialogFragment (obfuscated l_2), on the framework DialogFragment.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public abstract class l_2 extends DialogFragment {

    /** Whether the dialog is cancelable; applied after a0() has built the dialog. */
    public boolean a0 = true;
    /** The dialog built by a0(). */
    public Dialog f0;

    public l_2() {
    }

    /** Builds the dialog. */
    public Dialog a0() {
        return new Dialog(X(), getTheme());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f0 = a0();
        // After a0(): the subclasses clear a0 there while f0 is still null.
        setCancelable(a0);
        return f0;
    }

    /** The context; throws when the fragment is not attached. */
    public Context X() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public Activity Q() {
        return getActivity();
    }

    public Context i() {
        return getContext();
    }

    /** Adds the dialog with the given tag; the commit runs later on the main looper. */
    public void show(x_2 fragmentManager, String tag) {
        show(fragmentManager.manager, tag);
    }
}
