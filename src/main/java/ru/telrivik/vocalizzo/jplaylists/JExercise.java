/*
 * Holds one vocal exercise as read from or written to JSON with Gson: its id, pitch offsets, tempo
 * range, lyrics and payment kind. It also derives string resource keys from its id for the
 * localized name, description and lyric text.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class JExercise {
    @Expose public String id;
    public String name;
    public String description;
    @Expose public boolean isCustom;
    @Expose public int highestMidiPitchOffset;
    @Expose public JVocaliseKind vocaliseKind;
    @Expose public int maleTransposePitchOffset;
    @Expose public int femaleTransposePitchOffset;
    @Expose public List<JLyric> lyrics;
    @Expose public JPaymentKind paymentKind;
    @Expose public boolean isNew;
    @Expose public int tempoBpm;
    @Expose public int tempoBpmMin;
    @Expose public int tempoBpmMax;

    /**
     * Builds the key by adding a suffix to the id, so "sirens" gives "sirens__name";
     * getDescriptionResId does the same with "__description".
     */
    public String getNameResId() {
        return id + "__name";
    }

    public String getDescriptionResId() {
        return id + "__description";
    }

    /**
     * Joins the exercise id and the lyric id, so "sirens" and "a1" give "sirens__lyrics_a1".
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
