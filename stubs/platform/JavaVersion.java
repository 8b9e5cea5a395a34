// Stand-in for a runtime-version helper: the running Java major version.
package platform;

public final class JavaVersion {

    private JavaVersion() {
    }

    /** "1.8" gives 8, "17" gives 17; Android's "0.9" and anything unreadable give 0. */
    public static final int majorVersion = parse(System.getProperty("java.specification.version"));

    private static int parse(String version) {
        if (version == null) {
            return 0;
        }
        String major = version.startsWith("1.") ? version.substring(2) : version;
        int dot = major.indexOf('.');
        if (dot >= 0) {
            major = major.substring(0, dot);
        }
        try {
            return Integer.parseInt(major);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
