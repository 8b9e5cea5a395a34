// Stand-in for a ConstraintLayout enum-ordinal helper (obfuscated name p.g): maps a custom-attribute type code to its index.
package p;

public final class g {

    private g() {
    }

    /** Type codes 1..7 (integer .. dimension) give 0..6; 0 is no type and throws. */
    public static int a(int t) {
        if (t == 0) {
            throw new NullPointerException();
        }
        return t - 1;
    }
}
