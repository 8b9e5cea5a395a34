// Stand-in for the rate dialog helper's dismiss handler: forgets the closed dialog.
package rating;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {

    public DismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RateThisApp.dialogRef = null;
    }
}
