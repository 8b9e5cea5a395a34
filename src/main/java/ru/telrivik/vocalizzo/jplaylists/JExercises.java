/*
 * Wraps a list of exercises for Gson, starting empty rather than null.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class JExercises {
    @Expose public List<JExercise> exercises = new ArrayList<>();
}
