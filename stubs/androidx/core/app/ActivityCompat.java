// Stand-in for the AndroidX ActivityCompat permission helpers: the rationale check and the request.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    /** Whether to explain first why the permission is needed. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }

    /** The answer comes to the activity's onRequestPermissionsResult. Before API 23 permissions are granted at install, so there is nothing to ask. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 this stub does nothing, so no result ever arrives; AndroidX instead posts
        // onRequestPermissionsResult with the grants made at install.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
