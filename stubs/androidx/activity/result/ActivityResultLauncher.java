// Stand-in for the AndroidX activity result launcher: starts the contract's intent for a result.
package androidx.activity.result;

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContract;

public final class ActivityResultLauncher<I> {

    private final Activity activity;
    private final ActivityResultContract<I, ?> contract;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, ActivityResultContract<I, ?> contract, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
    }

    /** Launches; the result comes back to the activity's onActivityResult under this request code. */
    public void launch(I input) {
        // Uses startActivityForResult with a fixed request code; AndroidX dispatches through an
        // ActivityResultRegistry instead.
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }
}
