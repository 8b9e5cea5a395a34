package app.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.content.MarkdownRenderer;
import ru.telrivik.vocalizzo.lite.R;

/**
 * Shows a formatted text with clickable links and a Close button.
 * <p>
 * Use {@link InfoDialogFragment#newInstance} factory method to create a new instance.
 */
public class InfoDialogFragment extends DialogFragment
{
  public TextView messageView;

  public Spanned message;

  public static final int DISMISS_CODE = 0;

  public static InfoDialogFragment newInstance(String mdText)
  {
    InfoDialogFragment fragment = new InfoDialogFragment();
    fragment.message = MarkdownRenderer.render(mdText);

    return fragment;
  }

  /**
   * The message is rendered in newInstance, so the view only shows the stored Spanned.
   */
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Make the dialog itself not cancelable.
    setCancelable(false);

    LayoutInflater inflater = getActivity().getLayoutInflater();
    // The dialog supplies the parent, so the layout is inflated without a root.
    @SuppressLint("InflateParams")
    View view = inflater.inflate(R.layout.info_dialog, null);
    messageView = view.findViewById(R.id.textView);
    messageView.setText(message);
    // Needed for links in the rendered text to respond to taps.
    messageView.setMovementMethod(LinkMovementMethod.getInstance());

    // Build the dialog objects.
    return new AlertDialog.Builder(requireContext())
      .setView(view)
      .setNegativeButton(R.string.dialog_button_close, DismissClickListener.DISMISS_INFO_DIALOG)
      .create();
  }
}
