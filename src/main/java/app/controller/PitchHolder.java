/*
 * A mutable pair of an int index and a float pitch, with no behaviour.
 */
package app.controller;

public final class PitchHolder {
    public int index;
    public float pitch;
}
