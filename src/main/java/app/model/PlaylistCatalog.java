/*
 * Holds the loaded playlists and the exercise map by reference, and serializes them to JSON
 * through the shared Gson from EnglishNotation. Playlists refer to exercises by object, while the
 * stored form keeps only ids plus the custom exercises.
 */
package app.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.EnglishNotation;
import ru.telrivik.vocalizzo.jplaylists.JExerciseRef;
import ru.telrivik.vocalizzo.jplaylists.JPlaylist;
import ru.telrivik.vocalizzo.jplaylists.JPlaylists;

/**
 * All playlists plus every known exercise by id.
 */
public final class PlaylistCatalog {

    public final List<Playlist> playlists;
    public final Map<String, Exercise> exercises;

    public PlaylistCatalog(List<Playlist> playlists, HashMap<String, Exercise> exercises) {
        this.playlists = playlists;
        this.exercises = exercises;
    }

    public Playlist getPlaylist(int index) {
        return playlists.get(index);
    }

    /**
     * The first playlist whose name equals the given one exactly, or null.
     */
    public Playlist findPlaylist(String name) {
        for (Playlist playlist : playlists) {
            // A null query never matches, and when names repeat, the earliest playlist wins.
            if (playlist.name != null && playlist.name.equals(name)) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * The stored form: each playlist's name and exercise ids, and the custom exercises. Built-in
     * exercises are left out, since loading adds them from the assets.
     */
    public String toJson() {
        JPlaylists json = new JPlaylists();
        for (Playlist playlist : playlists) {
            JPlaylist jPlaylist = new JPlaylist();
            jPlaylist.name = playlist.name;
            for (Exercise exercise : playlist.exercises) {
                // a missing exercise is kept as null in the list; it has no id to store
                if (exercise != null) {
                    jPlaylist.exerciseRefs.add(new JExerciseRef(exercise.id));
                }
            }
            // Every playlist is written, even one with no exercises.
            json.playlists.add(jPlaylist);
        }
        // Custom exercises are written in HashMap iteration order, which need not match insertion
        // order, whether or not any playlist uses them.
        for (Exercise exercise : exercises.values()) {
            if (exercise.isCustom) {
                json.customExercises.add(exercise.toJExercise());
            }
        }
        return EnglishNotation.jsonMapper().toJson(json);
    }
}
