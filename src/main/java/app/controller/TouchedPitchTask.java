/*
 * Runs in two modes built from the same activity. Mode 0 is a frame step: it hands a mode 1
 * instance to the UI thread, then asks the monitor view to draw a frame, logging any exception.
 * The other mode pads the sample history with a silence sample when pitches stop arriving and
 * judges the newest 16 voiced samples. If they sit close to one semitone, that rounded MIDI pitch
 * is published; otherwise an empty value is. Both outcomes also republish the sample deque.
 */
package app.controller;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.Iterator;

import app.content.OptionalValue;
import ru.telrivik.vocalizzo.gui.MonitorActivity;

// Processes the latest samples, tries to determine if there is a touched pitch,
// and updates the live data accordingly
public final class TouchedPitchTask implements Runnable {
    /**
     * 0 selects the frame step; any other value selects the analysis.
     */
    public final int mode;
    public final MonitorActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MonitorActivity activity = this.activity;
                try {
                    // LiveData.setValue must run on the main thread, so the analysis goes through
                    // runOnUiThread. That call runs it at once when already on the UI thread and
                    // otherwise queues it, so drawFrame may run before the analysis.
                    activity.runOnUiThread(new TouchedPitchTask(activity, 1));
                    activity.monitorView.drawFrame();
                } catch (Exception e) {
                    Log.e("MonitorActivity", "Failed to updateLiveData", e);
                }
                return;
            }
            default: {
                MonitorViewModel viewModel = this.activity.viewModel;
                long uptimeMillis = SystemClock.uptimeMillis();
                // Record silence when no pitch has arrived for a while
                if (viewModel.pitchSamples.isEmpty()
                        || uptimeMillis - viewModel.pitchSamples.getLast().timeMillis > 25L) {
                    // Example: if the newest sample is 40 ms old, 40 > 25 and a -1 pitch is
                    // appended at the current uptime. Another one is added only once that one is
                    // more than 25 ms old.
                    viewModel.addSample(uptimeMillis, -1.0F);
                }
                MutableLiveData<OptionalValue<Integer>> touchedPitchLiveData = viewModel.touchedPitchLiveData;
                OptionalValue touchedPitch;
                // Fewer than 16 stored samples, silent ones included, go straight to the empty
                // result at the end.
                if (viewModel.pitchSamples.size() >= 16) {
                    // Average of the last 16 voiced samples, giving up after more than 5 silent ones
                    Iterator<PitchSample> iterator = viewModel.pitchSamples.descendingIterator();
                    double squaredDeviationSum = 0.0;
                    int deviationCount = 0;
                    double pitchSum = 0.0;
                    int pitchCount = 0;
                    int silentCount = 0;
                    OptionalValue average;
                    while (true) {
                        if (!iterator.hasNext() || pitchCount >= 16) {
                            if (pitchCount >= 16) {
                                // Dividing by the constant 16 is exact because the loop stops as
                                // soon as pitchCount reaches 16.
                                Double mean = pitchSum / 16;
                                average = new OptionalValue<>(mean);
                            } else {
                                // Reached when the deque runs out before 16 voiced samples; for
                                // example, 20 samples of which 5 are silent leave only 15 voiced.
                                average = OptionalValue.EMPTY;
                            }
                            break;
                        }
                        float midiPitch = iterator.next().midiPitch;
                        if (!(midiPitch <= 0.0F)) {
                            pitchSum += midiPitch;
                            pitchCount++;
                            continue;
                        }
                        if (++silentCount > 5) {
                            average = OptionalValue.EMPTY;
                            break;
                        }
                    }
                    if (average.isPresent()) {
                        // Rounded to the nearest semitone: a mean of 60.3 gives 60, and 60.7 gives
                        // 61.
                        int roundedPitch = (int) Math.round(((Double) average.get()).doubleValue());
                        // Sum of squared deviations of the same samples from the rounded average
                        Iterator<PitchSample> deviationIterator = viewModel.pitchSamples.descendingIterator();
                        int skippedCount = 0;
                        OptionalValue deviation;
                        while (true) {
                            if (deviationIterator.hasNext() && deviationCount < 16) {
                                float midiPitch = deviationIterator.next().midiPitch;
                                if (!(midiPitch <= 0.0F)) {
                                    double difference = midiPitch - roundedPitch;
                                    squaredDeviationSum += difference * difference;
                                    deviationCount++;
                                    continue;
                                }
                                if (++skippedCount <= 5) {
                                    continue;
                                }
                            } else if (deviationCount >= 16) {
                                Double sum = squaredDeviationSum;
                                deviation = new OptionalValue<>(sum);
                                break;
                            }
                            // Reached when a sixth silent sample is met, or when the deque ends
                            // before 16 voiced samples.
                            deviation = OptionalValue.EMPTY;
                            break;
                        }
                        if (deviation.isPresent()) {
                            double squaredSum = (Double) deviation.get();
                            // Deviations are taken from the rounded pitch, so a steady voice still
                            // counts its distance to the nearest semitone. For 16 samples at 60.3,
                            // each squared difference is 0.09, the sum divided by 16 is 0.09, and
                            // stdDev is 0.3, below the 0.6 limit. A perfectly steady voice tops
                            // out at 0.5 this way.
                            double stdDev = Math.sqrt(squaredSum / 16);
                            if (!(stdDev >= 0.6)) {
                                Log.d("s", "Found touched pitch=" + roundedPitch + " stdDev=" + stdDev);
                                Integer pitch = roundedPitch;
                                touchedPitch = new OptionalValue<>(pitch);
                                touchedPitchLiveData.setValue(touchedPitch);
                                // Observers receive the same deque instance the samples live in,
                                // not a copy.
                                viewModel.pitchesLiveData.setValue(viewModel.pitchSamples);
                                return;
                            }
                            Log.d("s", "Touched pitch not found, stdDev=" + stdDev);
                        }
                    }
                }
                // Every path that finds no steady pitch ends here, so observers are updated on
                // every analysis run.
                touchedPitch = OptionalValue.EMPTY;
                touchedPitchLiveData.setValue(touchedPitch);
                viewModel.pitchesLiveData.setValue(viewModel.pitchSamples);
                return;
            }
        }
    }

    public TouchedPitchTask(MonitorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
