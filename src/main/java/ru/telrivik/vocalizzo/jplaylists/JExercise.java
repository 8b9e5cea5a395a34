package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import h2.a_2;

import java.util.List;

/**
 * Resource keys are built from id, so changing an exercise id also changes the keys used for its
 * name, description and lyric texts.
 */
@Keep
public class JExercise {
    @a_2 public String id;
    public String name;
    public String description;
    @a_2 public boolean isCustom;
    @a_2 public int highestMidiPitchOffset;
    @a_2 public JVocaliseKind vocaliseKind;
    @a_2 public int maleTransposePitchOffset;
    @a_2 public int femaleTransposePitchOffset;
    @a_2 public List<JLyric> lyrics;
    @a_2 public JPaymentKind paymentKind;
    @a_2 public boolean isNew;
    @a_2 public int tempoBpm;
    @a_2 public int tempoBpmMin;
    @a_2 public int tempoBpmMax;

    /**
     * For id "scale" this returns "scale__name"; a null id gives "null__name".
     */
    public String getNameResId() {
        return id + "__name";
    }

    public String getDescriptionResId() {
        return id + "__description";
    }

    /**
     * For id "scale" and lyricId "2" the key is "scale__lyrics_2".
     */
    public String getLyricTextResId(String lyricId) {
        return id + "__lyrics_" + lyricId;
    }

    public JExercise(
            String id, String name, String description, boolean isCustom, int highestMidiPitchOffset,
            JVocaliseKind vocaliseKind,
            int maleTransposePitchOffset, int femaleTransposePitchOffset, List<JLyric> lyrics,
            JPaymentKind paymentKind, boolean isNew,
            int tempoBpm, int tempoBpmMin, int tempoBpmMax
    ) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.isCustom = isCustom;
        this.highestMidiPitchOffset = highestMidiPitchOffset;
        this.vocaliseKind = vocaliseKind;
        this.maleTransposePitchOffset = maleTransposePitchOffset;
        this.femaleTransposePitchOffset = femaleTransposePitchOffset;
        this.lyrics = lyrics;
        this.paymentKind = paymentKind;
        this.isNew = isNew;
        this.tempoBpm = tempoBpm;
        this.tempoBpmMin = tempoBpmMin;
        this.tempoBpmMax = tempoBpmMax;
    }
}
