/*
 * Sorts exercises for display by name, then by id, so two exercises with equal or missing names
 * still get a fixed order.
 */
package model;

import java.util.Comparator;

import ru.telrivik.vocalizzo.jplaylists.JExercise;

/**
 * Orders exercises by name, ignoring case, with unnamed ones last; equal names are ordered by id.
 */
public final class JExerciseComparator implements Comparator<JExercise> {

    public static final Comparator<JExercise> INSTANCE = new JExerciseComparator();

    @Override
    public int compare(JExercise a, JExercise b) {
        if (a.name == null || b.name == null) {
            // Two null names fall through to the id comparison; a single null name sorts after the
            // other, so compare(unnamed, named) is 1.
            if (a.name != b.name) {
                return a.name == null ? 1 : -1;
            }
        } else {
            int byName = String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name);
            if (byName != 0) {
                return byName;
            }
        }
        if (a.id == null || b.id == null) {
            return a.id == b.id ? 0 : (a.id == null ? 1 : -1);
        }
        return a.id.compareTo(b.id);
    }
}
