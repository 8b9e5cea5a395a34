/*
 * Observes one detected extreme of the singer's range: mode 0 handles the lowest pitch and any
 * other mode the highest. Each update writes the formatted note to the label, moves the range
 * view's marker, then works out a new edge for the view's visible span in whole octaves and
 * animates the view to it over 500 ms.
 */
package app.controller;

import android.animation.ObjectAnimator;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import music.pitch.MidiPitch;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;

public final class PitchRangeObserver implements Observer {

    public final int mode;
    public final VocalRangeActivity activity;
    public final TextView view;

    public PitchRangeObserver(VocalRangeActivity activity, TextView view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onChanged(Object object) {
        switch (mode) {
            case 0: {
                VocalRangeActivity activity = this.activity;
                TextView view = this.view;
                MidiPitch pitch = (MidiPitch) object;
                view.setText(activity.pitchFormatter.formatNote(pitch, activity.getResources()));
                activity.rangeView.setLowestMidiPitch(pitch.value);

                int minTarget = activity.rangeView.getMinMidiPitch();

                // The lower edge rises an octave at a time while the pitch is more than 21
                // semitones above it. For example, a minimum of 36 with a pitch of 62 becomes 48,
                // leaving a gap of 14.
                while (pitch.value - minTarget >= 3) {
                    if (pitch.value - minTarget <= 21) {
                        break;
                    }
                    minTarget += 12;
                }

                // The lower edge then drops an octave at a time while the gap is under 3, so the
                // pitch keeps at least 3 semitones of room above the edge.
                while (pitch.value - minTarget < 3) {
                    minTarget -= 12;
                }

                // The edge is clamped to no lower than the lowest MIDI pitch and no higher than
                // VocalRangeActivity.minMidiPitch; the second clamp is applied last, so it wins
                // when the two conflict.
                minTarget = Math.max(minTarget, MidiPitch.LOWEST.value);
                minTarget = Math.min(minTarget, VocalRangeActivity.minMidiPitch);

                // The animation starts from the view's current minimum, and the property name must
                // match the view's setMinMidiPitch setter.
                ObjectAnimator animator = ObjectAnimator.ofInt(activity.rangeView, "minMidiPitch", new int[]{activity.rangeView.getMinMidiPitch(), minTarget});
                animator.setDuration(500);
                animator.start();
                break;
            }
            default: {
                TextView view = this.view;
                VocalRangeActivity activity = this.activity;
                MidiPitch pitch = (MidiPitch) object;

                view.setText(activity.pitchFormatter.formatNote(pitch, activity.getResources()));
                activity.rangeView.setHighestMidiPitch(pitch.value);

                int maxTarget = activity.rangeView.getMaxMidiPitch();
                // The upper edge mirrors this: it rises an octave while less than 3 semitones
                // above the pitch and falls while more than 21 above. It is then clamped to the
                // highest MIDI pitch and to no lower than VocalRangeActivity.maxMidiPitch, which
                // is applied last.
                while (maxTarget - pitch.value < 3) {
                    maxTarget += 12;
                }
                while (maxTarget - pitch.value > 21) {
                    maxTarget -= 12;
                }

                maxTarget = Math.min(maxTarget, MidiPitch.HIGHEST.value);
                maxTarget = Math.max(maxTarget, VocalRangeActivity.maxMidiPitch);

                ObjectAnimator maxAnimator = ObjectAnimator.ofInt(activity.rangeView, "maxMidiPitch", new int[]{activity.rangeView.getMaxMidiPitch(), maxTarget});
                maxAnimator.setDuration(500);
                maxAnimator.start();
            }
        }
    }
}
