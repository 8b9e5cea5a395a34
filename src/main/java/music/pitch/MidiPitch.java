/*
 * Turns a MIDI number into note, octave and accidental codes by table lookup on value % 12, or
 * builds a natural from codes; ordering, equality and hashing all use value alone.
 */
package music.pitch;

/**
 * A MIDI note number with its name parts. The codes start at 1: note 1..7 is C..B, octave 1..11 is
 * the scientific octave -1..9 (so the code is the scientific octave + 2), and accidental 1 is none
 * and 2 is sharp. Black keys are named as sharps.
 */
public final class MidiPitch implements Comparable<MidiPitch> {

    // These come first: the constants below use them.
    // per semitone of the octave, starting at C
    private static final int[] NOTE_CODES = {1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
    /**
     * 2 marks the five black keys, whose note code is that of the white key below them, so 61 is
     * note 1 with accidental 2.
     */
    private static final int[] ACCIDENTAL_CODES = {1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 2, 1};
    // per note code - 1, the semitone above C
    private static final int[] NOTE_OFFSETS = {0, 2, 4, 5, 7, 9, 11};

    public static final MidiPitch MIN = new MidiPitch(0);
    public static final MidiPitch MAX = new MidiPitch(127);
    /** The lowest pitch a voice is expected to reach. */
    public static final MidiPitch LOWEST = new MidiPitch(24);
    /** The highest pitch a voice is expected to reach. */
    public static final MidiPitch HIGHEST = new MidiPitch(108);

    public final int value;
    public final int note;
    public final int octave;
    public final int accidental;

    public MidiPitch(int value) {
        if (value < 0 || value > 127) {
            throw new IllegalArgumentException("MIDI pitch out of range 0..127: " + value);
        }
        this.value = value;
        // Value 61: 61 % 12 = 1 gives note 1 and accidental 2, and 61 / 12 + 1 = 6 gives octave 6,
        // i.e. C#4.
        this.note = NOTE_CODES[value % 12];
        this.accidental = ACCIDENTAL_CODES[value % 12];
        this.octave = value / 12 + 1;
    }

    /**
     * A natural note: (1, 6) is C4 = 60 and (3, 4) is E2 = 40.
     */
    public MidiPitch(int note, int octave) {
        this.value = 12 * (octave - 1) + NOTE_OFFSETS[note - 1];
        this.note = note;
        this.octave = octave;
        // Always a natural; since equals uses only value, (1, 6) equals new MidiPitch(60).
        this.accidental = 1;
    }

    @Override
    public int compareTo(MidiPitch other) {
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MidiPitch && ((MidiPitch) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // Prints e.g. MidiPitch[C#4=61], turning the octave code back into the scientific octave.
        return "MidiPitch[" + "CDEFGAB".charAt(note - 1) + (accidental == 2 ? "#" : "")
                + (octave - 2) + "=" + value + "]";
    }
}
