/*
 * Builds the live pitch monitor screen and keeps it in step with the activity lifecycle. onCreate
 * reads the notation, detector, buffer and vocal-range preferences, registers observers on the
 * view model's live data, creates the pitch runner and passes the pitch range and time span to the
 * monitor view. Monitoring is started from onRequestPermissionsResult once microphone permission
 * is granted. stopMonitoring clears the running flag, stops the detector, cancels and waits for
 * the scheduled time task, and lets the screen sleep again. The visible min and max pitch survive
 * recreation through the saved-instance bundle.
 */
package ru.telrivik.vocalizzo.gui;

import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.content.PlaylistLoader;
import app.util.IndexHelper;
import app.controller.CheckedChangeListener;
import app.controller.MonitorPitchObserver;
import app.controller.MonitorViewModel;
import app.controller.ThemedActivity;

import audio.pitch.PitchAlgorithm;
import audio.pitch.PitchRunner;

import pitch.notation.NotationSystems;
import pitch.notation.NoteFormatter;

import factory.PitchDetectors;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import ru.telrivik.vocalizzo.lite.R;

public class MonitorActivity extends ThemedActivity {

    public static final int DEFAULT_VALUE = 0;

    public MonitorView monitorView;
    public SeekBar xScaleSeekBar;
    public ToggleButton micToggle;
    public PitchRunner pitchDetector;
    public ObjectAnimator maxPitchAnimator, minPitchAnimator;
    public MonitorViewModel viewModel;

    /**
     * Volatile so a write from one thread is seen by the others; onPause reads it to decide
     * whether stopMonitoring is needed.
     */
    public volatile boolean running;
    /**
     * Handle to the task scheduled on the executor; stopMonitoring cancels it, waits for it to
     * finish and then nulls it.
     */
    public ScheduledFuture timeFuture;
    /**
     * A single thread, so scheduled tasks run one at a time; after the shutdown in onDestroy it
     * accepts no new tasks.
     */
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        Log.i("MonitorActivity", "onCreate called, this=" + this);
        // super.onCreate must run before setContentView and any view lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_activity);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        monitorView = findViewById(R.id.monitorView);

        // The stored preference is used directly as an array index, so a value outside the array's
        // bounds throws ArrayIndexOutOfBoundsException.
        NoteFormatter pitchFormatter = NotationSystems.getNotation(IndexHelper.values(3)[PlaylistLoader.readIntPreferenceWithReset(this, R.string.pref_pitch_notation, R.string.pref_pitch_notation_default)]);
        monitorView.setPitchFormatter(pitchFormatter);

        // The provider is scoped to this activity, so the same view model instance survives
        // configuration changes such as rotation.
        viewModel = new ViewModelProvider(this).get(MonitorViewModel.class);
        // With the activity as lifecycle owner, these observers get updates only while it is
        // started and are removed when it is destroyed.
        viewModel.pitchesLiveData.observe(this, new MonitorPitchObserver(this, 0));
        viewModel.touchedPitchLiveData.observe(this, new MonitorPitchObserver(this, 1));


        int pitchDetectorPref = PlaylistLoader.readIntPreferenceWithReset(this, R.string.pref_pitch_detector, R.string.pref_pitch_detector_default);
        // An unknown stored value gives null from the lookup, which is replaced with NONE below
        // rather than failing.
        var defaultPitchAlgorithm = (PitchAlgorithm) PitchAlgorithm.byValue.get(pitchDetectorPref);
        if (defaultPitchAlgorithm == null) {
            Log.i("MonitorActivity", "Bad value for pitch_detector, " + pitchDetectorPref + " falling back to NONE");
            defaultPitchAlgorithm = PitchAlgorithm.NONE;
        }
        // Unlike the detector choice above, the buffer size and overlap preferences have no
        // fallback here and are read with the throwing variant.
        pitchDetector = PitchDetectors.createPitchRunner(defaultPitchAlgorithm, PlaylistLoader.readIntPreferenceOrThrow(this, R.string.pref_pda_buffer_size, R.string.pref_pda_buffer_size_default), PlaylistLoader.readIntPreferenceOrThrow(this, R.string.pref_pda_buffer_overlap, R.string.pref_pda_buffer_overlap_default), new MonitorPitchObserver(this, 2), this);

        micToggle = findViewById(R.id.toggleButtonMic);
        micToggle.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));

        float pref = PlaylistLoader.readIntPreference(this, R.string.pref_vocal_range_lowest_midi_pitch, R.integer.pref_vocal_range_lowest_midi_pitch_default);
        // After recreation the value written by onSaveInstanceState wins; the preference applies
        // only when there is no bundle or the key is absent.
        float minMidiPitch = savedInstanceState != null ? savedInstanceState.getFloat("state_min_midi_pitch", pref) : pref;
        monitorView.setMinMidiPitch(minMidiPitch);
        pref = PlaylistLoader.readIntPreference(this, R.string.pref_vocal_range_highest_midi_pitch, R.integer.pref_vocal_range_highest_midi_pitch_default);
        float maxMidiPitch = savedInstanceState != null ? savedInstanceState.getFloat("state_max_midi_pitch", pref) : pref;
        monitorView.setMaxMidiPitch(maxMidiPitch);

        // the visible time span is 1000 ms plus the seek bar progress
        xScaleSeekBar = findViewById(R.id.seekBarXScale);
        // Progress 0 to 10000 gives a window of 1000 to 11000 ms. The listener is attached after
        // setProgress, so this initial 5500 (6500 ms) does not reach the view, which keeps its own
        // 5000 ms default until the bar moves.
        xScaleSeekBar.setMax(10000);
        xScaleSeekBar.setProgress(5500);
        xScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the final position once more when the drag ends; progress 2000 becomes a
                // 3000 ms window.
                int progress = 1000 + seekBar.getProgress();
                monitorView.setXScale(progress);
                monitorView.drawFrame();
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Redraws on the UI thread on every change, so the chart rescales while the bar is
                // dragged.
                int newProgress = 1000 + seekBar.getProgress();
                monitorView.setXScale(newProgress);
                monitorView.drawFrame();
            }
        });
    }

    /**
     * Clearing running first means a later onPause does not call this again.
     */
    public final void stopMonitoring() {

        Log.i("MonitorActivity", "doStop called");
        running = false;
        if (pitchDetector.isRunning()) {
            pitchDetector.stop();
        }
        // The local copy is used only for the null and done checks.
        Future future = timeFuture;
        if (future != null && !future.isDone()) {
            // cancel(true) interrupts the task if it is running; get() on a cancelled future then
            // throws CancellationException straight away, so the first catch is the usual path.
            timeFuture.cancel(true);
            try {
                timeFuture.get();
            } catch (CancellationException e) {
                Log.d("MonitorActivity", "timeFuture cancelled");
            } catch (ExecutionException ee) {
                Log.e("MonitorActivity", "timeFuture failed, skipping this...");
            } catch (InterruptedException e) {
                Log.d("MonitorActivity", "timeFuture interrupted, skipping this...");
            }
        }
        // Nulled in every case, so the next stop sees no pending task.
        timeFuture = null;
        Window window = getWindow();
        // Lets the display turn off again once monitoring has stopped.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onDestroy() {

        Log.i("MonitorActivity", "onDestroy " + this);
        super.onDestroy();
        // Stops the detector even when stopMonitoring was never reached; shutdown below rejects
        // new tasks but does not interrupt a running one.
        if (pitchDetector.isRunning()) {
            pitchDetector.stop();
        }
        executor.shutdown();
    }

    @Override
    public final void onPause() {

        super.onPause();
        Log.d("MonitorActivity", "onPause called");
        // Stops only while monitoring, so a pause when idle has no effect.
        if (running) {
            stopMonitoring();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 1 is handled; any other code is ignored.
        switch (requestCode) {

            // microphone permission request
            case 1:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startMonitoring();
                } else {
                    // On denial or a cancelled request the toggle is unchecked so it does not show
                    // monitoring as on, and a long toast explains why.
                    micToggle.setChecked(false);
                    Toast.makeText(this, R.string.no_mic_permission, Toast.LENGTH_LONG).show();
                }
        }
    }

    public final void startMonitoring() {

        // Starts the pitch runner; it is reached once microphone permission has been granted.
        pitchDetector.start();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.d("MonitorActivity", "onSaveInstanceState called");
        // The keys must match those read in onCreate, or restored ranges fall back to the
        // preferences.
        outState.putFloat("state_min_midi_pitch", monitorView.getMinMidiPitch());
        outState.putFloat("state_max_midi_pitch", monitorView.getMaxMidiPitch());
        super.onSaveInstanceState(outState);
    }
}
