/*
 * Holds the monitor screen's pitch history and touched-pitch state. Samples are appended at the
 * tail of a concurrent deque capped at 512 entries, and two LiveData fields publish the touched
 * pitch and the deque itself.
 */
package app.controller;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import app.content.OptionalValue;

public final class MonitorViewModel extends ViewModel {

     private static final int MAX_PITCH_SAMPLES_COUNT = 512;

    public MutableLiveData<OptionalValue<Integer>> touchedPitchLiveData;
    public MutableLiveData<Deque<PitchSample>> pitchesLiveData = new MutableLiveData<>();

    @SuppressLint("NewApi")
    public Deque<PitchSample> pitchSamples;

    public MonitorViewModel() {
        touchedPitchLiveData = new MutableLiveData<>();
        // Starts as EMPTY, so an observer attaching before any analysis sees no touched pitch
        // rather than null.
        touchedPitchLiveData.setValue((OptionalValue<Integer>) OptionalValue.EMPTY);
        pitchSamples = new ConcurrentLinkedDeque<>();
    }

    public final void addSample(long timeMs, float midiPitch) {
        PitchSample sample = new PitchSample(timeMs, midiPitch);
        pitchSamples.addLast(sample);

        // Keep only the most recent samples.
       while (pitchSamples.size() > MAX_PITCH_SAMPLES_COUNT) {
            pitchSamples.removeFirst();
        }
    }
}
