// Stand-in for the AndroidX ContextCompat permission check: whether this process holds a permission.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {

    private ContextCompat() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        // This stub does not check for a null permission; AndroidX throws on null.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
