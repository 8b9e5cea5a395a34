package app.controller;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class PlaylistItemClickListener implements View.OnClickListener {

    public final MainActivity.PlaylistAdapter adapter;
    public final String playlistName;
    public final RecyclerView.ViewHolder holder;

    public PlaylistItemClickListener(MainActivity.PlaylistAdapter adapter, String playlistName, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.playlistName = playlistName;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.PlaylistAdapter adapter = this.adapter;

        // Parameters

        String playlistName = (String) this.playlistName;
        int position = holder.getAdapterPosition();

        // Body

        Context context = view.getContext();
        // The popup menu is anchored at the tapped row. Its actions use the name captured when
        // this listener was created and the row's position at the time of the tap.
        PopupMenu menu = new PopupMenu(context, view);
        menu.inflate(R.menu.playlist_item_menu);
        menu.setOnMenuItemClickListener(new PlaylistItemMenuListener(adapter, context, playlistName, position));
        menu.show();
    }
}
