// Stand-in for the licensing client's helper; decode() does no decoding and gives back the text's bytes.
package support;

import license.LicenseServiceException;

public class LicenseHelper {

    public LicenseHelper() {
    }

    /** Returns the given text's bytes unchanged. */
    public static byte[] decode(String s) throws LicenseServiceException {
        return s.getBytes();
    }
}
