/*
 * Applies a name typed into the text dialog as the new name of the playlist at groupIndex,
 * refusing names that findPlaylist already matches.
 */
package app.controller;

import android.content.Context;
import android.widget.Toast;

import app.model.Playlist;
import ru.telrivik.vocalizzo.gui.InputTextDialogFragment;
import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class NewPlaylistListener implements InputTextDialogFragment.InputCallback {
    public final MainActivity.PlaylistAdapter host;
    public final int groupIndex;
    public final Context context;

    @Override
    public final void onTextEntered(String s) {
        MainActivity.PlaylistAdapter host = this.host;
        Playlist playlist = host.playlists.getPlaylist(groupIndex);
        // A match shows a toast containing the entered name and leaves the playlist, its storage
        // and the list untouched.
        if (host.playlists.findPlaylist(s) != null) {
            Toast.makeText(context, context.getString(R.string.group_name_already_exists_use_different_name, s),
                    Toast.LENGTH_SHORT).show();
        } else {
            playlist.name = s;
            // Saving runs before the change notification, and only the one row at groupIndex is
            // rebound.
            host.saveTask.run();
            host.changeNotifier.notifyRangeChanged(groupIndex, 1, null);
        }
    }

    public NewPlaylistListener(MainActivity.PlaylistAdapter host, int groupIndex, Context context) {
        this.host = host;
        this.groupIndex = groupIndex;
        this.context = context;
    }
}
