// Stand-in for the AndroidX AppCompat AlertDialog; its Builder builds a framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {

    private AlertDialog() {
    }

    /**
     * No setters such as setTitle, unlike AndroidX; callers set the fields of P directly.
     */
    public static class Builder {
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            this.P = new AlertController.AlertParams(context);
        }

        /** Creates the dialog from the parameters without showing it. */
        public android.app.AlertDialog create() {
            AlertController.AlertParams p = P;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(p.mContext);
            if (p.mTitle != null) {
                builder.setTitle(p.mTitle);
            }
            if (p.mMessage != null) {
                builder.setMessage(p.mMessage);
            }
            if (p.mPositiveButtonText != null) {
                builder.setPositiveButton(p.mPositiveButtonText, p.mPositiveButtonListener);
            }
            if (p.mNegativeButtonText != null) {
                builder.setNegativeButton(p.mNegativeButtonText, p.mNegativeButtonListener);
            }
            if (p.mNeutralButtonText != null) {
                builder.setNeutralButton(p.mNeutralButtonText, p.mNeutralButtonListener);
            }
            builder.setCancelable(p.mCancelable);
            builder.setOnCancelListener(p.mOnCancelListener);
            builder.setOnDismissListener(p.mOnDismissListener);
            return builder.create();
        }
    }
}
