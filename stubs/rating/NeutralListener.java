// Stand-in for the rate dialog helper's "later" button: restarts the counts and records the ask-later date.
package rating;

import android.content.Context;
import android.content.DialogInterface;

public class NeutralListener implements DialogInterface.OnClickListener {

    public final Context context;

    public NeutralListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .remove("rta_install_date")
                .remove("rta_launch_times")
                .putLong("rta_ask_later_date", System.currentTimeMillis())
                .apply();
    }
}
