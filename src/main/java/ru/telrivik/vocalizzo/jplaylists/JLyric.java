/*
 * Places one lyric at a bar and a position within that bar, with its JSON keys shortened to bar,
 * pos and id.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class JLyric {
    @Expose
    @SerializedName(value = "bar")
    public int barIndex;

    @Expose
    @SerializedName(value = "pos")
    public float positionInBar;

    @Expose
    @SerializedName(value = "id")
    public String lyricId;

    public String text;

    public JLyric(int barIndex, float positionInBar, String lyricId, String text) {
        this.barIndex = barIndex;
        this.positionInBar = positionInBar;
        this.lyricId = lyricId;
        this.text = text;
    }

    /**
     * Lyrics are equal when bar, id and text match and positions differ by less than 1e-6, so 0.5
     * and 0.5000001 still match; two null ids or two null texts also match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof JLyric)) {
            return false;
        }
        JLyric lobj = (JLyric)obj;
        return (barIndex == lobj.barIndex)
                && (Math.abs(positionInBar - lobj.positionInBar) < 1e-6f)
                && Objects.equals(lyricId, lobj.lyricId)
                && Objects.equals(text, lobj.text);
    }
}
