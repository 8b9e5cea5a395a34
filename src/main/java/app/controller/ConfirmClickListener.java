package app.controller;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import ru.telrivik.vocalizzo.gui.InputTextDialogFragment;
import ru.telrivik.vocalizzo.gui.MonitorActivity;
import ru.telrivik.vocalizzo.gui.TrainingActivity;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;

/**
 * Button choices listener for alert dialogs.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
  public final int kind;
  public final Object target;

  public ConfirmClickListener(Object target, int kind)
  {
    this.kind = kind;
    this.target = target;
  }

  /**
   * This method will be invoked when a button in the dialog is clicked.
   * @param dialog the dialog that received the click
   * @param which the button that was clicked (ex. {@link DialogInterface#BUTTON_POSITIVE}) or the position
   *              of the item clicked
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
     // which is ignored. The action depends only on kind.
     switch (kind) {
       case 0:
         // Let Fragment know the button was clicked.
         InputTextDialogFragment dialogFragment = (InputTextDialogFragment) target;
         // Read the entered text and pass it to the callback.
         String editTextValue = dialogFragment.editText.getText().toString();
         dialogFragment.callback.onTextEntered(editTextValue);
         break;

       case 1:
         MonitorActivity monitorActivity = (MonitorActivity) target;
         // Request code 1 is returned with the permission result so the activity can tell requests
         // apart.
         ActivityCompat.requestPermissions(monitorActivity,
            new String[]{Manifest.permission.RECORD_AUDIO},
            1);
         break;

       case 2:
         TrainingActivity trainingActivity = (TrainingActivity) target;
         // The training screen uses request code 2.
         ActivityCompat.requestPermissions(trainingActivity,
           new String[]{Manifest.permission.RECORD_AUDIO},
           2);
         break;

       // Any kind other than 0, 1 or 2 lands here and must target a VocalRangeActivity.
       default:
         VocalRangeActivity vocalRangeActivity = (VocalRangeActivity) target;
         ActivityCompat.requestPermissions(vocalRangeActivity,
           new String[]{Manifest.permission.RECORD_AUDIO},
           1);
     }
  }
}
