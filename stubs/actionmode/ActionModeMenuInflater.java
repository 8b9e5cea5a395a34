// Stand-in for the AndroidX appcompat SupportMenuInflater: inflates menu XML for an action mode.
package actionmode;

import android.content.Context;
import android.view.MenuInflater;

public class ActionModeMenuInflater extends MenuInflater {

    public ActionModeMenuInflater(Context context) {
        super(context);
    }
}
