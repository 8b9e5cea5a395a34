package app.controller;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ru.telrivik.vocalizzo.gui.TrainingActivity;

/**
 * Invoked indicating the completion of a seek operation.
 */
public final class SeekCompletionListener implements MediaPlayer.OnSeekCompleteListener
{
  public final TrainingActivity activity;
  public final long startOffsetMillis;
  public final Runnable onSeeked;

  public SeekCompletionListener(TrainingActivity activity, long startOffsetMillis, Runnable onSeeked)
  {
    this.activity = activity;
    this.startOffsetMillis = startOffsetMillis;
    this.onSeeked = onSeeked;
  }

  /**
   * Called to indicate the completion of a seek operation.
   * @param mp the MediaPlayer that issued the seek operation
   */
  @Override
  public void onSeekComplete(MediaPlayer mp)
  {
    // Records the start in uptime, the same clock the interpolator is keyed on.
    activity.position = SystemClock.uptimeMillis();
    Log.i("TrainingActivity", "mediaPlayer.setOnSeekCompleteListener called at " + activity.position);

    long startTime = activity.position;
    // Throws a NullPointerException with this message if no vocalise is set.
    Objects.requireNonNull(activity.viewModel.model, "setVocalise should be called first");
    activity.viewModel.latency = startOffsetMillis;
    long durationMillis = activity.viewModel.model.timing.getMsPerBeat();
    // Map uptime onto the time elapsed within the phrase.
    activity.viewModel.interpolator.reset(1, 2);
    activity.viewModel.interpolator.setKeyFrame(0, (int) startTime, new float[]{0.0F});
    activity.viewModel.interpolator.setKeyFrame(1, (int) (startTime + durationMillis), new float[]{durationMillis});
    activity.viewModel.initialized = true;
    // Old samples and stats are cleared before running is set, so the new phrase starts with an
    // empty trail.
    activity.viewModel.pitchQueue.clear();
    activity.viewModel.noteStats.clear();
    activity.viewModel.firstUpdate = true;
    mp.start();
    activity.playing = true;
    onSeeked.run();

    // Runs immediately and then every 25 ms after each run ends. The future is kept in
    // timeFuture.
    activity.timeFuture = activity.scheduler.scheduleWithFixedDelay(
      new TrainingTask(activity, 3),
      0L, 25L,
      TimeUnit.MILLISECONDS);

    // Keep the screen on while playing.
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
