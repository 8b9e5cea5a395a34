// Stand-in for the licensing client's callback interface: receives the outcome of a licence check.
package licensing;

/**
 * Outcome of a licence check. Reason codes: 256 licensed, 561 not licensed, 291 retry.
 * Application error 6 means a missing permission.
 */
public interface LicenseCallback {

    void onLicensed(int reason);

    void onLicenseFailed(int reason);

    void onApplicationError(int code);
}
