/*
 * Pairs a lyric's text with the absolute tick from which it is shown.
 */
package score;

/**
 * A lyric syllable shown from its tick on.
 */
public final class Lyric {

    public final long tick;
    public final String text;

    public Lyric(long tick, String text) {
        this.tick = tick;
        this.text = text;
    }
}
