/*
 * One named playlist that lists its exercises as id references, starting with an empty list.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class JPlaylist {
    @Expose public String id;
    @Expose public String name;
    @Expose public List<JExerciseRef> exerciseRefs = new ArrayList<>();
}
