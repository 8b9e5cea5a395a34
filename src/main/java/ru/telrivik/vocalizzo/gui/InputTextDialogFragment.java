/*
 * Builds an alert dialog with a message and a text field prefilled from the public text field. OK
 * is wired to a ConfirmClickListener for this fragment at index 0, and Cancel to the shared
 * DismissClickListener.DISMISS_NOTE_DIALOG. Callers set message, text and callback directly before
 * the dialog is shown.
 */
package ru.telrivik.vocalizzo.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.controller.ConfirmClickListener;
import app.controller.DismissClickListener;

import ru.telrivik.vocalizzo.lite.R;

public class InputTextDialogFragment extends DialogFragment {

    public interface InputCallback {
        void onTextEntered(String text);
    }

    public static final int NO_FLAGS = 0;
    public String message, text;
    public EditText editText;
    public InputCallback callback;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.input_text_dialog, null);

        // Kept on the fragment so the entered text stays reachable after onCreateDialog returns.
        this.editText = view.findViewById(R.id.editText);
        this.editText.setText(text);
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok, new ConfirmClickListener(this, 0))
                .setNegativeButton(R.string.dialog_button_cancel, DismissClickListener.DISMISS_NOTE_DIALOG)
                .create();
    }
}
