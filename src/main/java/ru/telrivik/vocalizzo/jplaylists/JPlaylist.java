package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import h2.a_2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class JPlaylist {
    @a_2 public String id;
    @a_2 public String name;
    /**
     * Starts empty rather than null, so a new playlist has no exercises.
     */
    @a_2 public List<JExerciseRef> exerciseRefs = new ArrayList<>();
}
