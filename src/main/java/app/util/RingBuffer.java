/*
 * Holds the newest items.length entries of a growing sequence; writers store at count % length and
 * bump count, and readers call get() over firstIndex() to count - 1.
 */
package app.util;

/**
 * A fixed-size ring over a backing array. The caller writes items[count % items.length] itself and
 * increments count, the total number ever added.
 */
public final class RingBuffer {

    public int count;
    public Object[] items;

    public RingBuffer(Object[] backing) {
        items = backing;
    }

    /**
     * The oldest index still held: count - length once the ring has wrapped, else 0.
     */
    public int firstIndex() {
        return Math.max(0, count - items.length);
    }

    /**
     * The item of a total index in firstIndex()..count - 1.
     */
    public Object get(int index) {
        // Length 4, count 6: firstIndex is 2 and get(5) reads items[1].
        return items[index % items.length];
    }
}
