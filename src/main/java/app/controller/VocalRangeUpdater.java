/*
 * Each instance carries one detected pitch for VocalRangeActivity and, when run, stores it in the
 * view model's ring buffer of recent pitches. Nothing is published until the buffer has filled
 * once. After that, every run recomputes the average and posts it as the current voice pitch when
 * it is finite and within the MIDI limits, or posts an empty value otherwise. A stable average
 * also moves the lowest and highest pitch through the view model's saving setters.
 */
package app.controller;

import app.content.OptionalValue;
import music.pitch.MidiPitch;
import app.util.RingBuffer;
import ru.telrivik.vocalizzo.gui.VocalRangeActivity;

// Adds the pitch to the recent samples and, once the buffer is full, widens the vocal range
// when all samples stay within one semitone of their average.
public final class VocalRangeUpdater implements Runnable
{
    public final VocalRangeActivity activity;

    public final float pitch;

    @Override
    public final void run() {
        VocalRangeViewModel viewModel = activity.viewModel;
        RingBuffer buffer = viewModel.recentPitches;
        // count grows by one on each run and is not reset here. The slot is count modulo the array
        // length, so with 24 slots the 25th pitch overwrites the first.
        int index = buffer.count++;
        Object[] items = buffer.items;
        items[index % items.length] = pitch;
        // Before 24 pitches have arrived, nothing is computed or posted.
        if (buffer.count >= buffer.items.length) {
            int i = buffer.firstIndex();
            float sum = 0.0F;
            while (i < buffer.count) {
                sum += (Float) buffer.get(i);
                i++;
            }
            // The mean divides by the number of entries visited, count minus firstIndex().
            float average = sum / (buffer.count - buffer.firstIndex());
            // A NaN, infinite or out-of-limit average skips the range update and posts an empty
            // voice pitch below.
            if (!Float.isInfinite(average) && !Float.isNaN(average)
                    && !(average < VocalRangeViewModel.minPitchLimit)
                    && !(average > VocalRangeViewModel.maxPitchLimit)) {
                // Example: an average of 60.4 accepts entries from 59.4 to 61.4; a single entry at
                // 62 breaks the loop with stable still false.
                float lower = average - 1.0F;
                float upper = 1.0F + average;
                boolean stable = false;
                int j = buffer.firstIndex();
                while (true) {
                    if (j >= buffer.count) {
                        stable = true;
                        break;
                    }
                    float value = (Float) buffer.get(j);
                    if (value < lower || value > upper) {
                        break;
                    }
                    j++;
                }
                if (stable && !(average < VocalRangeViewModel.minPitchLimit)
                        && !(average > VocalRangeViewModel.maxPitchLimit)) {
                    // With the flag false, both bounds are reset around the average: 60.4 gives
                    // highest 61 and lowest 60. The flag is then set, so later runs take the other
                    // branch.
                    if (!viewModel.firstRange) {
                        double d = average;
                        viewModel.setHighestPitch(new MidiPitch((int) Math.ceil(d)));
                        viewModel.setLowestPitch(new MidiPitch((int) Math.floor(d)));
                        viewModel.firstRange = true;
                    } else {
                        // Otherwise each bound only moves outward. With highest 59 and average
                        // 60.4 the highest becomes 60; with lowest 62 the lowest becomes 61. Each
                        // setter also saves the value.
                        MidiPitch highest = viewModel.highestPitch.getValue();
                        if (highest == null || average > highest.value) {
                            viewModel.setHighestPitch(new MidiPitch((int) Math.floor(average)));
                        }
                        MidiPitch lowest = viewModel.lowestPitch.getValue();
                        if (lowest == null || average < lowest.value) {
                            viewModel.setLowestPitch(new MidiPitch((int) Math.ceil(average)));
                        }
                    }
                }
                // Posted for every accepted average, stable or not.
                viewModel.voicePitch.setValue(new OptionalValue<>(average));
                return;
            }
            viewModel.voicePitch.setValue((OptionalValue<Float>) OptionalValue.EMPTY);
        }
    }

    public VocalRangeUpdater(final VocalRangeActivity activity, final float pitch) {
        this.activity = activity;
        this.pitch = pitch;
    }
}
