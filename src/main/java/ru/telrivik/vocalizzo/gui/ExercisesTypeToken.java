package ru.telrivik.vocalizzo.gui;

import java.util.ArrayList;

import reflect.TypeCapture;
import ru.telrivik.vocalizzo.jplaylists.JExercise;

// токен типа для разбора списка упражнений из JSON
public final class ExercisesTypeToken extends TypeCapture<ArrayList<JExercise>> {

    /**
     * Subclassing keeps the ArrayList<JExercise> type argument available at runtime, which erasure
     * would otherwise drop.
     */
    public ExercisesTypeToken() {
        super();
    }
}
