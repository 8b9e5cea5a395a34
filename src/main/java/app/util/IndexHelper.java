/*
 * Used by ConstraintAttribute.setValue, which switches on ordinal(mType).
 */
package app.util;

/**
 * Helpers for 1-based codes: the codes of n choices are 1..n, and a code's ordinal is code - 1.
 */
public final class IndexHelper {

    /**
     * A fresh array {1, 2, .., n}.
     */
    public static int[] values(int n) {
        // An n of 0 gives an empty array; a negative n throws NegativeArraySizeException.
        int[] codes = new int[n];
        for (int i = 0; i < n; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int ordinal(int code) {
        // ordinal(1) is 0; code 0 gives -1.
        return code - 1;
    }
}
