// Stand-in for the rate dialog helper's cancel handler: a cancelled dialog counts as "later".
package rating;

import android.content.Context;
import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {

    public final Context context;

    public CancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new NeutralListener(context).onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
