package score;

/**
 * One sounding note of a phrase, from its note-on tick to the tick that ends it.
 */
public final class Note {

    public final long startTick;
    public final long endTick;
    public final int midiPitch;

    public Note(long startTick, long endTick, int midiPitch) {
        this.startTick = startTick;
        this.endTick = endTick;
        this.midiPitch = midiPitch;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Note)) {
            return false;
        }
        Note other = (Note) obj;
        return startTick == other.startTick && endTick == other.endTick && midiPitch == other.midiPitch;
    }

    @Override
    public int hashCode() {
        return (int) (31 * (31 * startTick + endTick) + midiPitch);
    }

    @Override
    public String toString() {
        return "Note[" + startTick + ".." + endTick + ", pitch=" + midiPitch + "]";
    }
}
