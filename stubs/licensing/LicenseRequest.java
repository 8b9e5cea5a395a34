// Stand-in for the licensing client's pending check: one request and the callback its answer goes to.
package licensing;

import support.LicenseHelper;

public class LicenseRequest {

    final LicensePolicy policy;
    final LicenseHelper helper;
    final LicenseCallback callback;
    final int nonce;
    final String packageName;
    final String versionCode;

    public LicenseRequest(LicensePolicy policy, LicenseHelper helper, LicenseCallback callback,
            int nonce, String packageName, String versionCode) {
        this.policy = policy;
        this.helper = helper;
        this.callback = callback;
        this.nonce = nonce;
        this.packageName = packageName;
        this.versionCode = versionCode;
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
