/*
 * Glue between pitch detection, MonitorViewModel and MonitorActivity's view. As a detection
 * handler it appends each positive pitch to the view model while the activity is running. As a
 * LiveData observer it either hands the sample deque to the monitor view or shows the touched
 * pitch, animating the view's MIDI range outward so that pitch keeps two semitones of margin. The
 * mode given at construction decides which payload onChanged casts to, so each instance must
 * observe the matching LiveData.
 */
package app.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;

import androidx.lifecycle.Observer;

import java.util.Deque;

import app.content.OptionalValue;
import ru.telrivik.vocalizzo.gui.MonitorActivity;
import ru.telrivik.vocalizzo.pitchdetector.MidiPitchDetectionHandler;

public final class MonitorPitchObserver implements Observer, MidiPitchDetectionHandler {
    /**
     * 0 means the observed value is the pitch sample deque; any other value means it is an
     * OptionalValue holding the touched pitch.
     */
    public final int mode;
    public final MonitorActivity activity;

    @Override
    public final void onChanged(final Object o) {
        switch (mode) {
            case 0: {
                MonitorActivity activity = this.activity;
                Deque deque = (Deque) o;
                activity.monitorView.setPitchRecs(deque);
                return;
            }
            default: {
                MonitorActivity activity = this.activity;
                OptionalValue touchedPitch = (OptionalValue) o;
                activity.monitorView.setTouchedPitch(touchedPitch);
                // An empty value still reaches the view above, but the displayed range is left as
                // it is.
                if (touchedPitch.isPresent()) {
                    // Widen the displayed range so the touched pitch stays two semitones inside it
                    int upperPitch = ((Integer) touchedPitch.get()).intValue() + 2;
                    float maxMidiPitch = activity.monitorView.getMaxMidiPitch();
                    Animator maxAnimator = activity.maxPitchAnimator;
                    // A running animator is left alone, so at most one max animation plays at a
                    // time, and a later touched pitch can widen the range only after it ends.
                    if (maxAnimator == null || !maxAnimator.isRunning()) {
                        float target = upperPitch;
                        // The range only grows here. With touched pitch 72 and a current maximum
                        // of 70, the target 74 exceeds 70 and the maximum animates from 70 to 74
                        // over 500 ms. A touched pitch of 67 gives 69 and nothing happens.
                        if (target > maxMidiPitch) {
                            activity.maxPitchAnimator = ObjectAnimator.ofFloat(activity.monitorView, "maxMidiPitch",
                                    new float[]{maxMidiPitch, target});
                            activity.maxPitchAnimator.setDuration(500L);
                            // With auto-cancel on, starting this animator cancels any other
                            // running ObjectAnimator on the same view and property.
                            activity.maxPitchAnimator.setAutoCancel(true);
                            activity.maxPitchAnimator.start();
                        }
                    }
                    int lowerPitch = ((Integer) touchedPitch.get()).intValue() - 2;
                    float minMidiPitch = activity.monitorView.getMinMidiPitch();
                    Animator minAnimator = activity.minPitchAnimator;
                    // Mirrors the top edge: touched pitch 55 with a minimum of 57 animates the
                    // minimum down to 53.
                    if (minAnimator == null || !minAnimator.isRunning()) {
                        float target = lowerPitch;
                        if (target < minMidiPitch) {
                            activity.minPitchAnimator = ObjectAnimator.ofFloat(activity.monitorView, "minMidiPitch",
                                    new float[]{minMidiPitch, target});
                            activity.minPitchAnimator.setDuration(500L);
                            activity.minPitchAnimator.setAutoCancel(true);
                            activity.minPitchAnimator.start();
                        }
                    }
                }
                return;
            }
        }
    }

    public MonitorPitchObserver(MonitorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Pitches of zero or below, which the rest of the monitor treats as silence, and pitches
     * arriving while activity.running is false are dropped, so only positive pitches reach the
     * deque from here.
     */
    @Override
    public final void handlePitch(float f, long l) {
        MonitorActivity activity = this.activity;
        if (activity.running && f > 0.0F) {
            Log.d("MonitorActivity", "timeMillis = " + l + " midi pitch = " + f);
            // The second argument becomes the sample time and the first its MIDI pitch, matching
            // addSample(timeMs, midiPitch).
            activity.viewModel.addSample(l, f);
        }
    }
}
