// Stand-in for the licensing client's pending check: one request and the callback its answer goes to.
package licensing;

import support.LicenseHelper;

public class LicenseRequest {

    final LicensePolicy policy;
    final LicenseCallback callback;

    public LicenseRequest(LicensePolicy policy, LicenseHelper helper, LicenseCallback callback,
            int nonce, String packageName, String versionCode) {
        this.policy = policy;
        this.callback = callback;
    }

    /** The policy processes the response code; then access is granted or refused with that code. */
    void deliver(int response) {
        policy.processServerResponse(response);
        if (policy.allowAccess()) {
            callback.onLicensed(response);
        } else {
            callback.onLicenseFailed(response);
        }
    }
}
