/*
 * Turns a TrainingActivity.SavedState into intent extras for TrainingActivity and reads back an
 * exercise index. parseResult ignores the result code: hasResult only tells whether an intent came
 * back. A returned intent without an "exerciseIndex" extra still gives hasResult true with index
 * -1.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

public final class StartTrainingContract extends ActivityResultContract<TrainingActivity.SavedState, TrainingActivity.TrainingResult> {

    public StartTrainingContract() {
    }

    @Override
    public final Intent createIntent(Context context, TrainingActivity.SavedState exerciseState) {
        // запуск экрана тренировки
        Intent intent = new Intent(context, TrainingActivity.class);
        intent.putExtra("extra_exercise_index", exerciseState.exerciseIndex);
        intent.putExtra("extra_exercise_json", exerciseState.exerciseJson);
        intent.putExtra("extra_autostart_playback", exerciseState.autostartPlayback);
        intent.putExtra("extra_finish_after_playback", exerciseState.finishAfterPlayback);
        return intent;
    }

    @Override
    public final TrainingActivity.TrainingResult parseResult(int resultCode, Intent intent) {

        TrainingActivity.TrainingResult result = new TrainingActivity.TrainingResult();

        if(null == intent) {
            // результата нет
            result.hasResult = false;
            // -1 is also the default read below, so the index alone cannot tell a missing intent
            // from a missing extra; hasResult can.
            result.exerciseIndex = -1;
        } else {
            // тренировка вернула индекс упражнения
            result.exerciseIndex = intent.getIntExtra("exerciseIndex", -1);
            result.hasResult = true;
        }
        return result;
    }
}
