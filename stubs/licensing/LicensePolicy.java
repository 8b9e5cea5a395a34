// Stand-in for the licensing client's policy: remembers the last server response and decides on access.
package licensing;

import android.content.Context;

/**
 * Access is allowed only after a LICENSED response has been processed. The last response is kept
 * in memory only, so every start of the app checks again.
 */
public class LicensePolicy {

    static final int LICENSED = 256;
    static final int NOT_LICENSED = 561;
    static final int RETRY = 291;

    private int lastResponse = RETRY;

    public LicensePolicy(Context context, LicenseConfig config) {
    }

    public synchronized boolean allowAccess() {
        return lastResponse == LICENSED;
    }

    synchronized void processServerResponse(int response) {
        lastResponse = response;
    }
}
