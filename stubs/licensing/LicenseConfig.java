// Stand-in for the licensing client's policy settings: the salt and the ids of this app and device.
package licensing;

public class LicenseConfig {

    /** deviceId may be null. */
    public LicenseConfig(byte[] salt, String packageName, String deviceId) {
    }
}
