/*
 * Listener for the main activity that handles two events. When the observed playlist catalog
 * changes, it gives the adapter the new catalog and a save task, then refreshes the adapter. When
 * text is entered in the input dialog, it asks the view model to create a playlist with the
 * trimmed name.
 */
package app.controller;

import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.error.AppException;
import app.model.PlaylistCatalog;
import ru.telrivik.vocalizzo.gui.InputTextDialogFragment;
import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class MainActivityListener implements InputTextDialogFragment.InputCallback, Observer {

    public final MainActivity activity;

    public MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        PlaylistCatalog playlistStore = (PlaylistCatalog) o;
        MainActivity activity = this.activity;
        Log.d("MainActivity", "Playlists object has changed...");
        MainActivity.PlaylistAdapter adapter = activity.adapter;
        // The ActionRunnable in mode 0 becomes the adapter's save task, which the deletion code
        // runs after it removes a playlist from the list.
        ActionRunnable saveTask = new ActionRunnable(activity, 0);
        adapter.playlists = playlistStore;
        adapter.saveTask = saveTask;
        adapter.refresh();
    }

    @Override
    public final void onTextEntered(String input) {
        MainActivity activity = this.activity;
        String name = input.trim();

        try {
            activity.viewModel.createPlaylist(name);
        } catch (AppException e) {
            Toast.makeText(activity, activity.getString(R.string.group_name_already_exists_use_different_name, new Object[]{name}), 0).show();
        }
    }
}
