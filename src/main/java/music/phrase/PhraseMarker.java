/*
 * Carries one lyric's bar, beat and text; with numerator 4 and barTicks 1920, measure 1 beat 2
 * lands at (1 + 2 / 4) * 1920 = 2880.
 */
package music.phrase;

/**
 * A lyric placed in the looped phrase: measure is the bar index and beat the position in that bar,
 * in beats. It lands at tick (measure + beat / numerator) * barTicks.
 */
public final class PhraseMarker {

    public final int measure;
    public final float beat;
    public final String text;

    public PhraseMarker(int measure, float beat, String text) {
        this.measure = measure;
        this.beat = beat;
        this.text = text;
    }
}
