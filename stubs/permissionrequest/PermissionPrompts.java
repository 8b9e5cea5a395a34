// Stand-in for the AndroidX ActivityCompat permission helpers: the rationale check for the microphone and the request.
package permissionrequest;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

public final class PermissionPrompts {

    private PermissionPrompts() {
    }

    /** Whether to explain first why the microphone is needed. */
    public static boolean shouldShowRationale(Activity activity) {
        return Build.VERSION.SDK_INT >= 23
                && activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
    }

    /** The answer comes to the activity's onRequestPermissionsResult. Before API 23 permissions are granted at install, so there is nothing to ask. */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
