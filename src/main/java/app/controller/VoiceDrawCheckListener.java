/*
 * Checked-change listener whose mode picks what it controls. Mode 0 turns live voice pitch drawing
 * on or off and starts or stops detection. Mode 1 sets the male-voice option to the checked state,
 * and other modes set it to the opposite.
 */
package app.controller;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.CompoundButton;

import audio.pitch.PitchRecorder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;
import ru.telrivik.vocalizzo.lite.R;

public final class VoiceDrawCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final VocalRangeActivity activity;

    public VoiceDrawCheckListener(VocalRangeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
        switch (mode) {
            case 0: {
                VocalRangeActivity activity = this.activity;
                if (isChecked) {
                    // Detection starts at once below API 23, where runtime permission checks do
                    // not apply, or when RECORD_AUDIO is already granted (0 means granted).
                    // Otherwise a rationale dialog or the system request with code 1 comes first.
                    if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.RECORD_AUDIO") == 0) {
                        activity.startPitchDetection();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO")) {
                        (new AlertDialog.Builder(activity)).setMessage(R.string.permission_mic_rationale).setPositiveButton(R.string.dialog_button_got_it, new ConfirmClickListener(activity, 3)).show();
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                    }
                } else {
                    PitchRecorder recorder = activity.pitchDetector;
                    // A non-null dispatcher marks the recorder as running, so stop is called only
                    // on a started recorder.
                    boolean isStarted = (recorder.dispatcher == null ? 0 : 1) != 0;
                    if (isStarted) {
                        recorder.stop();
                    }
                }

                // The view's voice drawing follows the switch even while the permission request is
                // still pending.
                activity.rangeView.setDrawVoicePitch(isChecked);
                break;
            }
            case 1:
                activity.viewModel.setShowMaleVoices(isChecked);
                break;
            default:
                activity.viewModel.setShowMaleVoices(!isChecked);
        }
    }
}
