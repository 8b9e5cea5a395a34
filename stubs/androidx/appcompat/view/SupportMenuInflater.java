// Stand-in for the AndroidX appcompat SupportMenuInflater: inflates menu XML for an action mode.
package androidx.appcompat.view;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Inherits the framework inflate unchanged, unlike AndroidX.
 */
public class SupportMenuInflater extends MenuInflater {

    public SupportMenuInflater(Context context) {
        super(context);
    }
}
