package app.controller;

import android.content.DialogInterface;

import ru.telrivik.vocalizzo.gui.ConfirmDialogFragment;

/**
 * Button choices listener for alert dialogs.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener
{
  public final int choice;
  public final ConfirmDialogFragment host;

  /**
   * choice 0 selects the positive callback. Any other value selects the negative one.
   */
  public DialogChoiceListener(ConfirmDialogFragment host, int choice)
  {
    this.choice = choice;
    this.host = host;
  }

  /**
   * This method will be invoked when a button in the dialog is clicked.
   * @param dialog the dialog that received the click
   * @param which the button that was clicked (ex. {@link DialogInterface#BUTTON_POSITIVE}) or the position
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // which is ignored, so the outcome is fixed when the listener is built.
    if (0 == choice)
    {
      host.positiveCallback.onConfirmed();
    }
    else
    {
      host.negativeCallback.onConfirmed();
    }
  }
}
