package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import h2.a_2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class JExercises {
    /**
     * Starts empty rather than null, so it can be iterated without a null check.
     */
    @a_2 public List<JExercise> exercises = new ArrayList<>();
}
