/*
 * Turns a JExercise into an immutable screen model and back again. The constructor copies every
 * field and derives stepCount from the lyrics once, so later changes to the lyrics list do not
 * reach stepCount. fromJson and toJExercise only rename fields between the two forms.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.phrase.PhraseMarker;
import ru.telrivik.vocalizzo.jplaylists.JExercise;
import ru.telrivik.vocalizzo.jplaylists.JLyric;
import ru.telrivik.vocalizzo.jplaylists.JPaymentKind;
import ru.telrivik.vocalizzo.jplaylists.JVocaliseKind;

/**
 * One exercise as the screens use it. fromJson and toJExercise convert both ways without loss.
 */
public final class Exercise {

    public final String id;
    public final String name;
    /** The description. */
    public final String instructions;
    public final JVocaliseKind kind;
    /** The tempo in bpm, and the tempo seek bar's bounds. */
    public final int defaultTempo;
    public final int rangeMin;
    public final int rangeMax;
    /** The pitch offset on the phrase top when looping up. */
    public final int startPosition;
    public final int maleShift;
    public final int femaleShift;
    /** The lyrics as phrase markers; empty, never null. */
    public final List<PhraseMarker> stepCount;
    public final boolean isNew;
    public final JPaymentKind paymentKind;
    public final boolean isCustom;
    /** The lyrics as read, kept for toJExercise; may be null. */
    public final List<JLyric> lyrics;

    public Exercise(String id, String name, String instructions, JVocaliseKind kind, int defaultTempo,
                    int rangeMin, int rangeMax, int startPosition, int maleShift, int femaleShift,
                    List<JLyric> lyrics, boolean isNew, JPaymentKind paymentKind, boolean isCustom) {
        this.id = id;
        this.name = name;
        this.instructions = instructions;
        this.kind = kind;
        this.defaultTempo = defaultTempo;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.startPosition = startPosition;
        this.maleShift = maleShift;
        this.femaleShift = femaleShift;
        // The caller's list is kept as is, not copied.
        this.lyrics = lyrics;
        this.isNew = isNew;
        this.paymentKind = paymentKind;
        this.isCustom = isCustom;
        // Each lyric's bar index, position in the bar and text make one marker, in list order.
        ArrayList<PhraseMarker> markers = new ArrayList<>();
        if (lyrics != null) {
            for (JLyric lyric : lyrics) {
                markers.add(new PhraseMarker(lyric.barIndex, lyric.positionInBar, lyric.text));
            }
        }
        this.stepCount = Collections.unmodifiableList(markers);
    }

    public static Exercise fromJson(JExercise json) {
        // JSON names differ from field names: description is instructions, tempoBpm is
        // defaultTempo, tempoBpmMin and tempoBpmMax are rangeMin and rangeMax, and
        // highestMidiPitchOffset is startPosition.
        return new Exercise(json.id, json.name, json.description, json.vocaliseKind, json.tempoBpm,
                json.tempoBpmMin, json.tempoBpmMax, json.highestMidiPitchOffset,
                json.maleTransposePitchOffset, json.femaleTransposePitchOffset, json.lyrics,
                json.isNew, json.paymentKind, json.isCustom);
    }

    public JExercise toJExercise() {
        // Arguments follow JExercise's constructor order, not this class's, so neighbours of the
        // same type, such as maleShift and femaleShift, must be kept in position by hand.
        return new JExercise(id, name, instructions, isCustom, startPosition, kind, maleShift,
                femaleShift, lyrics, paymentKind, isNew, defaultTempo, rangeMin, rangeMax);
    }
}
