// Stand-in for the AndroidX activity result launcher (ActivityResultRegistry's obfuscated inner a): starts the contract's intent for a result.
package androidx.activity.result;

import android.app.Activity;

import contract.ResultContract;

public final class ActivityResultRegistry$a<I> {

    private final Activity activity;
    private final ResultContract<I, ?> contract;
    private final int requestCode;

    public ActivityResultRegistry$a(Activity activity, ResultContract<I, ?> contract, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
    }

    /** Launches; the result comes back to the activity's onActivityResult under this request code. */
    public void K(I input) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }
}
