package app.controller;

import android.content.DialogInterface;

/**
 * Button choice listener for the cancel or close choice in alert dialogs.
 * <p>
 * Always ignores the choice.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener
{
  /**
   * The four instances differ only in action, which onClick never reads.
   */
  final static public DismissClickListener DISMISS_INFO_DIALOG = new DismissClickListener(0);
  final static public DismissClickListener DISMISS_NOTE_DIALOG = new DismissClickListener(1);
  final static public DismissClickListener DISMISS_PLAYLIST = new DismissClickListener(2);
  final static public DismissClickListener DISMISS_TRAINING = new DismissClickListener(3);

  public final int action;

  /**
   * action is stored for identification only. Clicks behave the same for every value.
   */
  public DismissClickListener(int action)
  {
    this.action = action;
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
    // Nothing to do; the dialog closes by itself.
  }
}
