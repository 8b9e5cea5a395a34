/*
 * A dialog button handler that opens an app store page through an ACTION_VIEW intent, started on
 * the stored context.
 */
package app.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ru.telrivik.vocalizzo.gui.PlaylistActivity;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener {
    public final PlaylistActivity activity;
    public final Context context;

    public StoreLinkClickListener(PlaylistActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Both arguments are ignored, so every click, whatever the button index, launches the same
     * intent.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.vocalizzo.full");
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }
}
