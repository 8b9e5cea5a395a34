package app.controller;

import android.widget.CompoundButton;

import ru.telrivik.vocalizzo.gui.MainActivity;
import ru.telrivik.vocalizzo.gui.PlaylistActivity;

/**
 * Runnable for small actions on several kinds of targets, chosen by kind.
 */
public final class ActionRunnable implements Runnable
{
  public final int kind;
  public final Object target;

  /**
   * 0 saves the main view model's playlists, 1 saves the playlist and any other value unchecks a button.
   */
  public ActionRunnable(Object target, int kind)
  {
    this.target = target;
    this.kind = kind;
  }

  @Override
  public void run()
  {
    switch (kind) {
      case 0:
        MainActivity mainActivity = (MainActivity) target;
        mainActivity.viewModel.savePlaylists();
        break;

      case 1:
        PlaylistActivity activity = (PlaylistActivity) target;
        activity.savePlaylists();
        break;

      default:
        CompoundButton buttonView2 = (CompoundButton) target;
        // Unchecking fires the button's checked-change listener if the state changes.
        buttonView2.setChecked(false);
    }
  }
}
