/*
 * Refers to an exercise by its id only, for use inside playlists.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class JExerciseRef {
    @Expose public String id;

    public JExerciseRef(String id) {
        this.id = id;
    }
}
