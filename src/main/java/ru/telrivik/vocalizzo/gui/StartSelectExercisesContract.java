/*
 * Connects PlaylistActivity and SelectExercisesActivity. createIntent copies the JSON and the
 * checked ids into the "exercises" and "checked_exercises" extras that SelectExercisesActivity
 * reads. parseResult returns the ids its Up handler puts back under the same key. Any result code
 * other than RESULT_OK, such as leaving with Back, yields null.
 */
package ru.telrivik.vocalizzo.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import androidx.activity.result.contract.ActivityResultContract;

public final class StartSelectExercisesContract extends ActivityResultContract<SelectExercisesActivity.SelectExercisesResult, ArrayList<String>> {
    @Override
    public final Intent createIntent(Context context, SelectExercisesActivity.SelectExercisesResult inOut) {
        // запуск диалога выбора упражнений
        Intent intent = new Intent(context, SelectExercisesActivity.class);
        intent.putExtra("exercises", inOut.exercisesJson);
        intent.putStringArrayListExtra("checked_exercises", inOut.checkedExercises);
        return intent;
    }

    @Override
    public final ArrayList<String> parseResult(int resultCode, Intent intent) {

        ArrayList<String> result = null;

        if(resultCode == Activity.RESULT_OK) {
            // выбор упражнений завершён с результатом
            result = intent.getStringArrayListExtra("checked_exercises");
        }

        return result;
    }
}
