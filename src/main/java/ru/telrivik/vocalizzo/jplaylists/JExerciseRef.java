package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import h2.a_2;

/**
 * Refers to an exercise only through its id string.
 */
@Keep
public class JExerciseRef {
    @a_2 public String id;

    public JExerciseRef(String id) {
        this.id = id;
    }
}
