package app.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import midi.vocalise.VocaliseTrack;
import app.content.OptionalValue;
import ru.telrivik.vocalizzo.gui.TrainingActivity;

/**
 * Invoked when playback of a media source has completed.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
  public final TrainingActivity activity;

  public final Runnable onFinished;

  public PlaybackCompletionListener(TrainingActivity activity, Runnable onFinished)
  {
    this.activity = activity;
    this.onFinished = onFinished;
  }

  /**
   * Called when the end of a media source has been reached during playback.
   * @param mp the MediaPlayer that reached the end of the file
   */
  @Override
  public void onCompletion(MediaPlayer mp)
  {
    // stopPlayback runs before onFinished, so the callback sees playback already stopped.
    Log.i("TrainingActivity", "mediaPlayer.setOnCompletionListener called");
    activity.doStop();
    onFinished.run();
    // Forget the chosen root index.
    activity.currentRoot = (OptionalValue<Integer>) OptionalValue.EMPTY;
    // Only transposable sequences move the current note, always upward here.
    if (activity.sequence.isLooped())
    {
      activity.viewModel.setCurrentNote(VocaliseTrack.Direction.UP);
    }
    // The activity closes with RESULT_OK and the index only when asked to. Otherwise it stays open
    // for another run.
    if (activity.finishAfterPlayback)
    {
      // Return the exercise index to the caller.
      Intent returnIntent = new Intent();
      returnIntent.putExtra("exerciseIndex", activity.exerciseIndex);
      activity.setResult(Activity.RESULT_OK, returnIntent);
      activity.finish();
    }
  }
}
