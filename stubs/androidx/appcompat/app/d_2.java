// Stand-in for the AndroidX AppCompat AlertDialog (obfuscated d_2); its Builder (a_2) builds a framework AlertDialog.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;

public final class d_2 {

    private d_2() {
    }

    public static class a_2 {
        public final AlertController.b_2 a;

        public a_2(Context context) {
            this.a = new AlertController.b_2(context);
        }

        /** Creates the dialog from the parameters without showing it. */
        public AlertDialog a() {
            AlertController.b_2 p = a;
            AlertDialog.Builder builder = new AlertDialog.Builder(p.a);
            if (p.d != null) {
                builder.setTitle(p.d);
            }
            if (p.f != null) {
                builder.setMessage(p.f);
            }
            if (p.g != null) {
                builder.setPositiveButton(p.g, p.h);
            }
            if (p.i != null) {
                builder.setNegativeButton(p.i, p.j);
            }
            if (p.k != null) {
                builder.setNeutralButton(p.k, p.l);
            }
            builder.setCancelable(p.m);
            builder.setOnCancelListener(p.n);
            builder.setOnDismissListener(p.o);
            return builder.create();
        }
    }
}
