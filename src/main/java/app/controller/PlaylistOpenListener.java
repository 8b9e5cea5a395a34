/*
 * Opens the playlist screen for a tapped row of the main list, passing the row's position as an
 * intent extra.
 */
package app.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;

/**
 * Starts PlaylistActivity for the clicked row, putting holder.getAdapterPosition() in the "playlist_index" extra.
 */
public final class PlaylistOpenListener implements View.OnClickListener {
    public final MainActivity.PlaylistViewHolder holder;

    @Override
    public final void onClick(View view) {
        MainActivity.PlaylistViewHolder holder = this.holder;
        // Clicks are ignored while licensed is false.
        if (holder.actions.activity.licensed) {
            Context context = view.getContext();
            Intent intent = new Intent(context, PlaylistActivity.class);
            // The position is read at tap time and may be -1 while the row has no adapter
            // position; that value is passed on unchanged.
            intent.putExtra("playlist_index", holder.getAdapterPosition());
            context.startActivity(intent);
        }
    }

    public PlaylistOpenListener(MainActivity.PlaylistViewHolder holder) {
        this.holder = holder;
    }
}
