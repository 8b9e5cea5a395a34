// Stand-in for the rate dialog helper's "no" button: opts out of the rate dialog for good.
package rating;

import android.content.Context;
import android.content.DialogInterface;

public class NegativeListener implements DialogInterface.OnClickListener {

    public final Context context;

    public NegativeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putBoolean("rta_opt_out", true)
                .apply();
    }
}
