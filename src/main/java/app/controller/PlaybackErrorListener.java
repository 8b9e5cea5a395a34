package app.controller;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Invoked when there has been an error during an asynchronous operation.
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener
{
  /**
   * Stateless, so one instance is shared.
   */
  public static final PlaybackErrorListener LOGGING_ERROR_LISTENER = new PlaybackErrorListener();

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    Log.i("TrainingActivity", "mediaPlayer.setOnErrorListener called, " + what + " " + extra);
    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener.
    return true;
  }
}
