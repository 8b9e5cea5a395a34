/*
 * Shows a non-cancelable alert with a message and up to two buttons, each present only when its
 * callback is set. A caller builds it through newInstance, which stores the message and callbacks
 * in public fields. onCreateDialog reads those fields and attaches a DialogChoiceListener to each
 * button, passing this fragment with index 0 for OK and 1 for Cancel.
 */
package ru.telrivik.vocalizzo.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.controller.DialogChoiceListener;

import ru.telrivik.vocalizzo.lite.R;

public class ConfirmDialogFragment extends DialogFragment {

    // Called when the matching dialog button is chosen:
    public interface ConfirmCallback {
        void onConfirmed();
    }

    public String message;
    public ConfirmCallback positiveCallback, negativeCallback;

    public static ConfirmDialogFragment newInstance(String message, ConfirmCallback positiveCallback,
                                                    ConfirmCallback negativeCallback) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.message = message;
        confirmDialogFragment.positiveCallback = positiveCallback;
        confirmDialogFragment.negativeCallback = negativeCallback;
        return confirmDialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog, so it ends only through one of
        // its buttons.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(message);
        if (positiveCallback != null)
            builder.setPositiveButton(R.string.dialog_button_ok, new DialogChoiceListener(this, 0));
        if (negativeCallback != null)
            builder.setNegativeButton(R.string.dialog_button_cancel, new DialogChoiceListener(this, 1));

        return builder.create();
    }
}
