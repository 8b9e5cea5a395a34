/*
 * Serves two roles, depending on how it is built. As a confirmation callback, it deletes the row
 * at position from the playlist list in mode 0 or from the exercise list in other modes, saves,
 * and animates the removal. As a pitch detection handler for the training screen, it turns each
 * positive pitch into a timed sample appended to the view model's queue, and adds to per-note
 * deviation statistics while exactly one note is current.
 */
package app.controller;

import android.util.Log;

import ru.telrivik.vocalizzo.gui.ConfirmDialogFragment;
import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import ru.telrivik.vocalizzo.pitchdetector.MidiPitchDetectionHandler;
import score.Note;

public final class PitchHandler implements ConfirmDialogFragment.ConfirmCallback, MidiPitchDetectionHandler {

    public final int mode;
    public final Object owner;
    public final int position;

    public PitchHandler(Object owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onConfirmed() {
        switch (mode) {
            case 0:
                MainActivity.PlaylistAdapter adapter = (MainActivity.PlaylistAdapter) owner;
                int position = this.position;
                adapter.playlists.playlists.remove(position);
                // The save task runs before the removal is announced, so it stores the list with
                // the item already gone.
                adapter.saveTask.run();
                adapter.changeNotifier.notifyItemRangeRemoved(position, 1);
                break;
            default:
                PlaylistActivity.ExerciseAdapter exerciseAdapter = (PlaylistActivity.ExerciseAdapter) owner;
                int exerciseDeletePosition = this.position;
                exerciseAdapter.playlistStore.exercises.remove(exerciseDeletePosition);
                exerciseAdapter.onDragFinished.run();
                exerciseAdapter.changeNotifier.notifyItemRangeRemoved(exerciseDeletePosition, 1);
        }


    }

    @Override
    public final void handlePitch(float pitch, long elapsed) {
        TrainingActivity activity = (TrainingActivity) owner;
        if (activity.playing) {
            // Pitches of zero or below are ignored, so neither the queue nor the statistics
            // receive them.
            if (pitch > 0.0F) {
                // The sample time is the time since the activity's playback start, minus the
                // position field, plus the view model's latency. For example, elapsed 5000, start
                // 3000, position 100 and latency 50 give 1950.
                long uptime = elapsed - activity.position;
                Log.d("TrainingActivity", "Elapsed = " + uptime + " at " + elapsed + " midi pitch = " + pitch);
                TrainingViewModel viewModel = activity.viewModel;


                PitchSample sample = new PitchSample(uptime - (long) position + (viewModel).latency, pitch);

                Note currentNote = (viewModel).currentNote;
                if (currentNote != null) {
                    // Statistics are keyed by the current note's start tick, and a holder is
                    // created on that note's first sample.
                    PitchHolder holder = (viewModel).noteStats.get(currentNote.startTick);
                    if (holder == null) {
                        holder = new PitchHolder();
                        (viewModel).noteStats.put(currentNote.startTick, holder);
                    }
                    holder.index++;
                    // Each sample adds its squared distance from the note's pitch, capped at 1. A
                    // sample 0.5 semitones off adds 0.25, and one 2 semitones off adds 1; index
                    // counts the samples.
                    holder.pitch += Math.min(1.0F, (pitch - currentNote.midiPitch) * (pitch - currentNote.midiPitch));
                }

                (viewModel).pitchQueue.addLast(sample);
            }
        }

    }

}
