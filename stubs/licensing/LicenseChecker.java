// Stand-in for the licensing client's checker: binds to the licensing service and answers queued checks.
package licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * The caller queues requests and binds this connection itself. Once connected, the queued
 * requests are answered on the calling thread. All state changes run under this object's lock.
 */
public class LicenseChecker implements ServiceConnection {

    public static final Random RANDOM = new SecureRandom();

    public final LicensePolicy policy;
    public final String packageName;
    public final String versionCode;
    public final Context context;
    public final Queue<LicenseRequest> pendingChecks = new LinkedList<>();
    /** Runs on its own thread; the owner quits its looper when done. */
    public final Handler handler;
    /** The bound licensing service, or null while not connected. */
    public LicenseServer service;

    public LicenseChecker(Context context, LicensePolicy policy) {
        this.context = context;
        this.policy = policy;
        this.packageName = context.getPackageName();
        String version = "";
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LicenseChecker", "Package not found: " + packageName);
        }
        this.versionCode = version;
        HandlerThread thread = new HandlerThread("LicenseChecker");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /** The service cannot be reached: the request is answered with RETRY (291). */
    public synchronized void handleServiceConnectionError(LicenseRequest request) {
        request.deliver(LicensePolicy.RETRY);
    }

    /** Answers every queued request, in order, while the service is connected. */
    public synchronized void runChecks() {
        LicenseRequest request;
        while (service != null && (request = pendingChecks.poll()) != null) {
            request.deliver(service.checkLicense(request));
        }
    }

    /** Unbinds from the service if it is connected. */
    public synchronized void cleanupService() {
        if (service != null) {
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                Log.e("LicenseChecker", "Unable to unbind from licensing service (already unbound)");
            }
            service = null;
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is not used: the checks go to the local server.
        service = new LicenseServer();
        // Unlike the real client, whose queued checks go to the store through this binder, every
        // check here is answered NOT_LICENSED by the local LicenseServer.
        runChecks();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
