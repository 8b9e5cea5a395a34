// Stand-in for the licensing client's checked exception for failures of its helper calls.
package license;

public class LicenseServiceException extends Exception {
}
