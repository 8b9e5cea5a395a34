package ru.telrivik.vocalizzo.gui;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;
import ru.telrivik.vocalizzo.jplaylists.JExercise;

// токен типа для разбора списка упражнений из JSON
public final class ExercisesTypeToken extends TypeToken<ArrayList<JExercise>> {

    /**
     * Subclassing keeps the ArrayList<JExercise> type argument available at runtime, which erasure
     * would otherwise drop.
     */
    public ExercisesTypeToken() {
        super();
    }
}
