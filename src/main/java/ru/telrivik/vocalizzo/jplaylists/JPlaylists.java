package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import h2.a_2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class JPlaylists {
    @a_2 public List<JPlaylist> playlists = new ArrayList<>();
    @a_2 public List<JExercise> customExercises = new ArrayList<>();
    public List<JExercise> builtInExercises = new ArrayList<>();
}
