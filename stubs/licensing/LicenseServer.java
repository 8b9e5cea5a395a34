// Stand-in for the store's licensing service: no store server exists here, so it refuses every request.
package licensing;

/** Answers every check with NOT_LICENSED (561). */
public final class LicenseServer {

    int checkLicense(LicenseRequest request) {
        return LicensePolicy.NOT_LICENSED;
    }
}
