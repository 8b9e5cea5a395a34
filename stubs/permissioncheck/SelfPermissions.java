// Stand-in for the AndroidX ContextCompat permission check: whether this process holds a permission.
package permissioncheck;

import android.content.Context;
import android.os.Process;

public final class SelfPermissions {

    private SelfPermissions() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
