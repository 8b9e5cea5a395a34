/*
 * Keeps the playlist catalog in LiveData and persists it. createPlaylist appends a uniquely named
 * playlist and then calls savePlaylists, which writes the whole catalog as JSON under a single
 * preference key.
 */
package app.controller;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ru.telrivik.vocalizzo.lite.R;
import app.model.Playlist;
import app.model.PlaylistCatalog;
import app.error.AppException;

public final class PlaylistsViewModel extends AndroidViewModel {

    public MutableLiveData<PlaylistCatalog> playlists;

    public final void createPlaylist(String title) {
        PlaylistCatalog catalog = (playlists == null || playlists.getValue() == null)
                ? null
                : playlists.getValue();

        // Without a loaded catalog both methods return silently, so creating a playlist before the
        // catalog is set does nothing.
        if (catalog == null) {
            return;
        }

        // A duplicate title throws AppException before anything changes, leaving the catalog and
        // storage as they were.
        if (catalog.findPlaylist(title) != null) {
            throw new AppException(String.format("Playlist '%s' already exists. Use a different name.", title));
        }
        catalog.playlists.add(new Playlist(title));
        // Setting the same catalog instance again notifies observers of the in-place change.
        playlists.setValue(catalog);
        savePlaylists();
    }

    public final void savePlaylists() {
        PlaylistCatalog catalog = (playlists == null || playlists.getValue() == null)
                ? null
                : playlists.getValue();
        if(catalog == null) {
            return;
        }

        String json = catalog.toJson();
        Context myContext = context;
        String preferenceKey = myContext.getResources().getString(R.string.pref_playlists);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the call does not block.
        PreferenceManager
                .getDefaultSharedPreferences(myContext)
                .edit().putString(preferenceKey, json).apply();
    }


    public PlaylistsViewModel(Application app) {
        super(app);
    }
}
