/*
 * Handles a choice from a playlist row's popup menu, using the adapter, context, name and row
 * position captured when the menu opened. Rename opens a text input dialog prefilled with the
 * current name, and the dialog's callback gets the same adapter, position and context.
 */
package app.controller;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import ru.telrivik.vocalizzo.gui.InputTextDialogFragment;
import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class PlaylistItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity.PlaylistAdapter adapter;
    public final Context context;
    public final String playlistName;
    public final int position;

    public PlaylistItemMenuListener(MainActivity.PlaylistAdapter adapter, Context context, String playlistName, int position) {
        this.adapter = adapter;
        this.context = context;
        this.playlistName = playlistName;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MainActivity.PlaylistAdapter adapter = this.adapter;
        Context context = this.context;
        String playlistName = this.playlistName;
        int position = this.position;

        // If the activity reached through the adapter is not licensed, every item is reported as
        // handled and nothing happens.
        if (!adapter.actionListener.activity.licensed) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.actionPlaylistItemRename:
                String newPlaylistName = context.getString(R.string.new_name);
                InputTextDialogFragment.InputCallback callback = new NewPlaylistListener(adapter, position, context);
                InputTextDialogFragment dialog = new InputTextDialogFragment();
                dialog.message = newPlaylistName;
                dialog.callback = callback;
                dialog.text = playlistName;
                dialog.show(adapter.fragmentManager, null);

                return true;
        }
        // Item ids other than rename return false, which marks them as not handled by this
        // listener.
        return false;
    }
}
