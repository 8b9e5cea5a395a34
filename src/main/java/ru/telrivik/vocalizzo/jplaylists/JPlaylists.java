/*
 * Gathers playlists and custom exercises for Gson; builtInExercises has no @Expose, so a Gson
 * limited to exposed fields ignores it.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class JPlaylists {
    @Expose public List<JPlaylist> playlists = new ArrayList<>();
    @Expose public List<JExercise> customExercises = new ArrayList<>();
    public List<JExercise> builtInExercises = new ArrayList<>();
}
