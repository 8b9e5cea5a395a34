/*
 * Links pitch detection to the vocal range view. Each detected pitch is posted to the UI thread
 * through VocalRangeUpdater, and each observed optional pitch sets the view's voice marker.
 */
package app.controller;

import androidx.lifecycle.Observer;

import app.content.OptionalValue;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;
import ru.telrivik.vocalizzo.pitchdetector.MidiPitchDetectionHandler;

public final class VocalRangePitchListener implements Observer, MidiPitchDetectionHandler {

    public final VocalRangeActivity activity;

    public VocalRangePitchListener(VocalRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        VocalRangeActivity activity = this.activity;
        OptionalValue pitch = (OptionalValue) object;

        // An empty value is passed to the view as NaN.
        activity.rangeView.setVoiceMidiPitch(pitch.value != null ? (Float) pitch.value : Float.NaN);
    }

    @Override
    public final void handlePitch(float pitch, long timestamp) {
        VocalRangeActivity activity = this.activity;
        activity.runOnUiThread(new VocalRangeUpdater(activity, pitch));
    }

}
