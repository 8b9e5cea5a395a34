/*
 * Reacts to three events on behalf of PlaylistActivity. With mode 1 it receives a finished
 * training result and may start the next exercise of the playlist. With any other mode it receives
 * the list of exercise ids chosen on the selection screen, makes the playlist match that list,
 * then saves and refreshes. As a LiveData observer it rebinds the exercise adapter whenever the
 * selected playlist index changes. Each instance casts its activity result by mode, so it must be
 * registered for the result type its mode expects.
 */
package app.controller;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.List;

import app.content.PlaylistLoader;
import app.error.AppException;
import app.model.Exercise;
import app.model.Playlist;
import app.util.IndexHelper;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class PlaylistObserver implements Observer, ActivityResultCallback {
    public final int mode;
    public final PlaylistActivity activity;

    @Override
    public final void onActivityResult(final Object o) {
        switch (mode) {
            case 1: {
                PlaylistActivity activity = this.activity;
                TrainingActivity.TrainingResult result = (TrainingActivity.TrainingResult) o;
                // Results without hasResult start nothing.
                if (result.hasResult) {
                    int playbackMode = PlaylistLoader.readIntPreferenceWithReset(activity, R.string.pref_playback_mode,
                            R.string.pref_playback_mode_default);
                    // Only the playback mode whose IndexHelper ordinal is 1 chains to the next
                    // exercise. As in ExerciseClickListener, the preference value is used directly
                    // as an array index.
                    if (IndexHelper.ordinal(IndexHelper.values(2)[playbackMode]) == 1) {
                        // Continue with the next exercise of the playlist
                        Playlist playlist = activity.playlistStore.getPlaylist(activity.playlistIndex);
                        int next = result.exerciseIndex + 1;
                        // Example with 5 exercises: after index 2 the next is 3 and the last
                        // argument, 3 < 4, is true. After index 3 the next is 4 and the argument
                        // is false. After index 4, 5 is not below 5 and nothing starts.
                        if (next < playlist.size()) {
                            activity.startExercise(next, playlist.getExercise(next), true, next < playlist.size() - 1);
                        }
                    }
                }
                return;
            }
            default: {
                PlaylistActivity activity = this.activity;
                List list = (List) o;
                // A null list leaves the playlist, storage and adapter unchanged.
                if (list != null) {
                    Playlist playlist = activity.playlistStore.getPlaylist(activity.playlistIndex);
                    // Holds the ids present before this result. Only these are candidates for
                    // removal, so exercises appended in the next loop are never removed again.
                    HashSet<String> currentIds = new HashSet<>();
                    for (Exercise exercise : playlist.exercises) {
                        currentIds.add(exercise.id);
                    }
                    // Add the newly selected exercises
                    selected: for (String id : (List<String>) list) {
                        if (!currentIds.contains(id)) {
                            Exercise exercise = activity.playlistStore.exercises.get(id);
                            // Catches an id listed twice in the result. The first copy is
                            // appended, and because currentIds is not updated, the second copy is
                            // stopped here instead of being appended again.
                            for (Exercise existing : playlist.exercises) {
                                if (existing.id.equals(exercise.id)) {
                                    continue selected;
                                }
                            }
                            // New exercises go to the end, so existing ones keep their order. For
                            // current [a, b] and selection [b, c], c is appended and a is later
                            // removed, giving [b, c].
                            playlist.exercises.add(exercise);
                        }
                    }
                    // Remove the exercises that are no longer selected
                    HashSet selectedIds = new HashSet<>(list);
                    for (String id : currentIds) {
                        if (!selectedIds.contains(id)) {
                            // Linear search for the first exercise with this id; -1 means none was
                            // found.
                            int index = 0;
                            while (true) {
                                if (index >= playlist.exercises.size()) {
                                    index = -1;
                                    break;
                                }
                                if (playlist.exercises.get(index).id.equals(id)) {
                                    break;
                                }
                                index++;
                            }
                            if (index == -1) {
                                // Raised when an id taken from the playlist at the start can no
                                // longer be found in it.
                                throw new AppException("Exercise id=" + id + " not found in playlist " + playlist.name);
                            }
                            playlist.exercises.remove(index);
                        }
                    }
                    // Saved once, after all additions and removals, and then the adapter redraws.
                    activity.savePlaylists();
                    activity.adapter.refresh();
                }
                return;
            }
        }
    }

    /**
     * Receives the new playlist index. The adapter is pointed at that playlist and given a
     * drag-finished action built as ActionRunnable(activity, 1), and the refresh comes after both
     * assignments so it draws the new playlist.
     */
    @Override
    public final void onChanged(final Object o) {
        PlaylistActivity activity = this.activity;
        Integer playlistIndex = (Integer) o;
        Log.d("PlaylistActivity", "PlaylistIndex has changed=" + playlistIndex);
        PlaylistActivity.ExerciseAdapter adapter = activity.adapter;
        Playlist playlist = activity.playlistStore.getPlaylist(playlistIndex);
        adapter.onDragFinished = new ActionRunnable(activity, 1);
        adapter.playlistStore = playlist;
        adapter.refresh();
    }

    public PlaylistObserver(PlaylistActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
