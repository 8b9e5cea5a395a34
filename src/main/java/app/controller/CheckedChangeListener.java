/*
 * Handles check changes for three kinds of toggle, picked by mode: 0 sets the training direction,
 * 1 starts or stops training playback, and any other value starts or stops pitch monitoring. The
 * host is cast to the activity that mode expects on every change, so a mismatched host and mode
 * fail with ClassCastException only when the button is first toggled. Playback state is read from
 * and written back to the host's public fields, such as playing, currentRoot and timeFuture.
 */
package app.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import midi.vocalise.VocaliseTrack;
import ru.telrivik.vocalizzo.gui.MonitorActivity;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import ru.telrivik.vocalizzo.lite.R;

/**
 * Alternative to per-widget OnCheckedChangeListener. Allows reusing listeners.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
  public final int mode;
  public final Object host;

  public CheckedChangeListener(Object host, int mode)
  {
    this.mode = mode;
    this.host = host;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (mode) {
      case 0:
        // Direction only applies to looped sequences; for any other sequence the note direction is
        // forced to NONE, whatever the button shows.
        boolean isAvailable = ((TrainingActivity) host).sequence.isLooped();
        if (isAvailable)
        {
          ((TrainingActivity) host).viewModel.setCurrentNote(isChecked ? VocaliseTrack.Direction.UP : VocaliseTrack.Direction.DOWN);
        }
        else
        {
          ((TrainingActivity) host).viewModel.setCurrentNote(VocaliseTrack.Direction.NONE);
        }
        break;

      case 1:
        TrainingActivity activity = (TrainingActivity) host;

        Log.i("TrainingActivity", "onButtonPlayPause isChecked=" + isChecked + " isPlaying=" + activity.playing);

        if (isChecked)
        {
          if (!activity.playing)
          {
            // Compute the start time offset for the phrase.
            long startOffsetMillis = 0;

            // Non-looped sequences start at offset 0, and looped ones seek to the chosen root. The
            // index comes from currentRoot, which the training observer sets and which is cleared
            // when playback completes. If currentRoot is empty, calcStartRootIndex supplies it.
            // The index is then adjusted for rootNoteMode and turned into a millisecond offset.
            if (activity.sequence.isLooped())
            {
              // Use the current root index if one is set, else the default one.
              Object defaultRootIndex = activity.sequence.calcStartRootIndex();
              Object currentRootIndex = activity.currentRoot.value;
              int rootIndex = (Integer) (currentRootIndex != null ? currentRootIndex : defaultRootIndex);
              Log.i("TrainingActivity", "rootIndex=" + rootIndex + " before adjust");
              rootIndex = activity.sequence.adjustToDirection(rootIndex, activity.rootNoteMode);
              Log.i("TrainingActivity", "rootIndex=" + rootIndex + " after adjust");
              startOffsetMillis = activity.getRootNoteOffset(rootIndex);
            }

            // ActionRunnable unchecks the button it holds for any kind other than 0 or 1, so this
            // one is handed to doPlay; running it unchecks this toggle.
            activity.doPlay(startOffsetMillis, EmptyTrainingTask.INSTANCE, new ActionRunnable(
              buttonView, 2));
          }
        }
        else
        {
          // The check on playing means an uncheck made while nothing is playing does not call
          // doStop.
          if (activity.playing)
          {
            activity.doStop();
          }
        }

        // Disable controls while playing.
        activity.tempoSeekBar.setEnabled(!isChecked);
        activity.directionButton.setEnabled(!isChecked);
        break;

      default:
        MonitorActivity monitorActivity = (MonitorActivity) host;

        if (isChecked)
        {
          Log.i("MonitorActivity", "doPlay called");
          // Keep the screen on while monitoring.
          monitorActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          // Runtime checks for the mic permission are needed from SDK 23 on.
          boolean permissionToRecordAccepted = true;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          {
            permissionToRecordAccepted = PackageManager.PERMISSION_GRANTED ==
              ContextCompat.checkSelfPermission(monitorActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
          }
          if (permissionToRecordAccepted)
          {
            monitorActivity.startMonitoring();
          }
          else
          {
            // The rationale dialog asks for RECORD_AUDIO through ConfirmClickListener kind 1, and
            // the direct request asks for it too. Both use request code 1, so the permission
            // result arrives with the same code either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(monitorActivity, Manifest.permission.RECORD_AUDIO))
            {
              new AlertDialog.Builder(monitorActivity)
                .setMessage(R.string.permission_mic_rationale)
                .setPositiveButton(R.string.dialog_button_got_it, new ConfirmClickListener(monitorActivity, 1))
                .show();
            }
            else
            {
              ActivityCompat.requestPermissions(monitorActivity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                1);
            }
          }

          // Start polling every 25 ms.
          monitorActivity.timeFuture = monitorActivity.executor.scheduleWithFixedDelay(new TouchedPitchTask(monitorActivity, 0), 0L,
            25L, TimeUnit.MILLISECONDS);
          monitorActivity.running = true;
        }
        else
        {
          // Unchecking leaves all teardown to stopMonitoring.
          monitorActivity.stopMonitoring();
        }
        break;
    }
  }
}
