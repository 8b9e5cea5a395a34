/*
 * Handles a tap on a playlist's exercise row by starting that exercise in the activity, reading
 * the playback-mode preference on every click so a changed setting applies at once.
 */
package app.controller;

import android.view.View;

import app.content.PlaylistLoader;
import app.model.Playlist;
import app.util.IndexHelper;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class ExerciseClickListener implements View.OnClickListener {
    public final PlaylistActivity.ExerciseViewHolder viewHolder;
    public final PlaylistActivity activity;
    public final Playlist playlist;

    @Override
    public final void onClick(final View view) {
        // RecyclerView reports -1 (NO_POSITION) while the holder has no adapter position, so such
        // clicks are dropped.
        int position = viewHolder.getAdapterPosition();
        if (position != -1) {
            int playbackMode = PlaylistLoader.readIntPreferenceWithReset(activity.getApplicationContext(),
                    R.string.pref_playback_mode, R.string.pref_playback_mode_default);
            // The stored preference value is used directly as an index into IndexHelper.values(2),
            // and the fourth startExercise argument is true only when the entry found there equals
            // 2.
            int mode = IndexHelper.values(2)[playbackMode];
            // The third argument is false here, while PlaylistObserver passes true when it chains
            // to the next exercise.
            activity.startExercise(position, playlist.getExercise(position), false, mode == 2);
        }
    }

    public ExerciseClickListener(PlaylistActivity.ExerciseViewHolder viewHolder, PlaylistActivity activity,
                                 Playlist playlist) {
        this.viewHolder = viewHolder;
        this.activity = activity;
        this.playlist = playlist;
    }
}
