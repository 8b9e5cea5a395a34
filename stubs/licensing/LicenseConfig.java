// Stand-in for the licensing client's policy settings: the salt and the ids of this app and device.
package licensing;

public class LicenseConfig {

    final byte[] salt;
    final String packageName;
    final String deviceId;

    /** deviceId may be null. */
    public LicenseConfig(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
