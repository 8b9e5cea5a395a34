/*
 * Confirmation callback whose mode picks the action. Mode 0 runs the license check again on the
 * owner's activity, and any other mode closes the app.
 */
package app.controller;

import android.app.Activity;
import android.os.Build;

import ru.telrivik.vocalizzo.gui.ConfirmDialogFragment;
import ru.telrivik.vocalizzo.gui.MainActivity;

public final class ExitCallback implements ConfirmDialogFragment.ConfirmCallback {

    public final int mode;
    public final MainActivity.LicenseResultListener owner;

    public ExitCallback(MainActivity.LicenseResultListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onConfirmed() {
        switch (mode) {
            case 0:
                owner.activity.checkLicense();
                break;
            case 1:
            default:
                Activity activity = owner.activity;
                // Below API 21 the activities of the task are finished with finishAffinity and the
                // process is ended with System.exit. From API 21, finishAndRemoveTask finishes the
                // task and also removes it from the recent tasks list.
                if (Build.VERSION.SDK_INT < 21) {
                    activity.finishAffinity();
                    System.exit(0);
                } else {
                    activity.finishAndRemoveTask();
                }
        }
    }
}
