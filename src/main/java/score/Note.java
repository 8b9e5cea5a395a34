/*
 * Keeps one note's tick span and MIDI number; in MusicTest a whole-phrase note reads 3840 to 5760
 * at 60.
 */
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
}
