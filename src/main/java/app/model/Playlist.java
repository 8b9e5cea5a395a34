/*
 * A mutable name over an exercise list that is stored by reference, so changes to the given list
 * show through.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, ordered list of exercises. It has no id; the name identifies it in the catalog.
 */
public final class Playlist {

    public String name;
    public final List<Exercise> exercises;

    public Playlist(String name, List<Exercise> exercises) {
        this.name = name;
        this.exercises = exercises;
    }

    public Playlist(String name) {
        this(name, new ArrayList<Exercise>());
    }

    public Exercise getExercise(int index) {
        // Throws IndexOutOfBoundsException outside 0..size()-1, as List.get does.
        return exercises.get(index);
    }

    public int size() {
        return exercises.size();
    }
}
