/*
 * Observes the male/female voice choice and keeps the range view and both radio buttons in step
 * with it.
 */
package app.controller;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.lifecycle.Observer;

import ru.telrivik.vocalizzo.gui.VocalRangeActivity;

public final class VoiceTypeObserver implements Observer {

    public final VocalRangeActivity activity;
    public final RadioButton maleButton;
    public final RadioButton femaleButton;

    public VoiceTypeObserver(VocalRangeActivity activity, RadioButton maleButton, RadioButton femaleButton) {
        this.activity = activity;
        this.maleButton = maleButton;
        this.femaleButton = femaleButton;
    }

    @Override
    public final void onChanged(Object object) {
        VocalRangeActivity activity = this.activity;
        CompoundButton maleButton = this.maleButton;
        CompoundButton femaleButton = this.femaleButton;
        // The value must be non-null because it is unboxed. The male button takes the value and
        // the female button its inverse.
        Boolean isMale = (Boolean) object;

        activity.rangeView.setShowMaleVoiceTypes(isMale);
        maleButton.setChecked(isMale);
        femaleButton.setChecked(!isMale);
    }
}
