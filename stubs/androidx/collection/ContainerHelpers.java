// Stand-in for the AndroidX collection ContainerHelpers: array sizing and sorted-array search.
package androidx.collection;

import java.util.Arrays;

public final class ContainerHelpers {

    /** The smallest power of two, at least 4, that holds need ints. */
    public static int idealIntArraySize(int need) {
        // AndroidX sizes the array so that its byte count is a power of two minus 12, which gives
        // different results: for need 5 the result is 5 there but 8 here.
        int size = 4;
        while (size < need && size < (1 << 30)) {
            size <<= 1;
        }
        return Math.max(size, need);
    }

    /**
     * Searches a[0, size), sorted ascending, for key: its index, or ~insertionPoint when absent.
     */
    public static int binarySearch(int[] a, int size, int key) {
        return Arrays.binarySearch(a, 0, size, key);
    }
}
