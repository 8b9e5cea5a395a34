// Stand-in for the rate-this-app dialog helper: the shared state MainActivity reads and sets.
package rating;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The statistics mirror the "RateThisApp" preference file (rta_install_date, rta_launch_times,
 * rta_opt_out, rta_ask_later_date). dialogRef holds the rate dialog while it is shown.
 */
public class RateThisApp {

    public static Date installDate = new Date();
    public static int launchTimes = 0;
    public static boolean optOut = false;
    public static Date askLaterDate = new Date();
    public static RateOptions options = new RateOptions();
    public static WeakReference<Dialog> dialogRef = null;

    /** String resource ids of the dialog texts; 0 means the default text. */
    public static class RateOptions {
        public int titleId;
        public int messageId;
        public int okId;
        public int cancelId;
        public int noId;

        public RateOptions() {
        }
    }
}
