/*
 * Runs one singing exercise: it rebuilds the exercise's bundled MIDI asset into a cached, playable
 * file plus a VocaliseTrack, hands that track to the TrainingViewModel, and observes the view
 * model's live values. A piano-keyboard press or the play toggle leads to doPlay, which starts the
 * pitch detector, prepares the MediaPlayer asynchronously, seeks once it is prepared and passes
 * control to the seek and completion listeners; doStop undoes this. onResume creates or resets the
 * player and registers the headset receiver, and onPause releases and unregisters both, so each
 * pause pairs with the resume before it. Moving the tempo slider rebuilds the exercise and the
 * view model setup. onSaveInstanceState writes the same keys that onCreate reads back after
 * recreation.
 */
package ru.telrivik.vocalizzo.gui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.mobileer.miditools.MusicKeyboardView;

import app.helper.EnglishNotation;
import app.util.IndexHelper;

import app.controller.CheckedChangeListener;
import app.controller.ConfirmClickListener;
import app.controller.DismissClickListener;
import app.controller.PitchHandler;
import app.controller.PlaybackCompletionListener;
import app.controller.PlaybackErrorListener;
import app.controller.SeekCompletionListener;
import app.controller.ThemedActivity;
import app.controller.TrainingCheckTask;
import app.controller.TrainingObserver;
import app.controller.TrainingTask;
import app.controller.TrainingViewModel;

import audio.pitch.PitchAlgorithm;
import audio.pitch.PitchRunner;

import app.error.AppException;

import midi.event.MidiEvent;
import midi.event.NoteOffEvent;
import midi.event.NoteOnEvent;
import midi.event.ProgramChangeEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import music.notes.MidiTrackConverter;
import music.notes.NoteSequence;

import midi.event.meta.MarkerEvent;
import midi.event.meta.TempoEvent;

import midi.MidiFile;
import midi.MidiTrack;

import app.model.Exercise;

import pitch.notation.NotationSystems;

import music.pitch.MidiPitch;

import ru.telrivik.vocalizzo.jplaylists.JExercise;
import ru.telrivik.vocalizzo.lite.R;

import app.content.OptionalValue;

import midi.vocalise.PitchEvent;
import midi.vocalise.TimingInfo;
import midi.vocalise.VocaliseTrack;

import static app.helper.EnglishNotation.convert;
import static factory.PitchDetectors.createPitchRunner;
import static app.content.PlaylistLoader.readBooleanPreference;
import static app.content.PlaylistLoader.readIntPreference;
import static app.content.PlaylistLoader.readIntPreferenceOrThrow;
import static app.content.PlaylistLoader.readIntPreferenceWithReset;

/**
 * Holds the playback state shared by the lifecycle callbacks, the keyboard and seek bar listeners,
 * and the helper listeners in app.controller that receive this activity as an argument.
 */
public class TrainingActivity extends ThemedActivity {

    /**
     * Used both as a long start offset of zero and as an int argument to TrainingCheckTask.
     */
    public static final int ZERO = 0;

    private static final String TAG = "TrainingActivity";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the microphone request.
     */
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 2;

    /**
     * Runs the delayed autostart posted in onStart; onDestroy removes all of its pending
     * callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so tasks scheduled on it run one at a time; onDestroy shuts it down.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public Exercise exercise;
    /**
     * Defaults to -1 when neither the intent nor the saved state carries an index.
     */
    public int exerciseIndex;
    public boolean autostartPlayback;
    public boolean finishAfterPlayback;
    /**
     * Cache file written by prepareExercise and used as the MediaPlayer data source in doPlay.
     */
    public File midiFile;
    /**
     * Replaced on every prepareExercise call, so it always matches the current tempo and range.
     */
    public VocaliseTrack sequence;
    public MidiFile midi;
    /**
     * Created in onResume or doPlay, released and set to null in onPause.
     */
    public MediaPlayer player;
    /**
     * Any running timer is cancelled through cancelTimeFuture before a new playback and in doStop.
     */
    public ScheduledFuture timeFuture;
    public BroadcastReceiver headsetReceiver;
    /**
     * Restored from saved state so the unplug toast is not shown again after recreation.
     */
    public boolean headphonesShown;
    /**
     * Vocal range bounds read from preferences in onCreate; they limit the looped transposition
     * and are passed to the view model.
     */
    public MidiPitch lowRange;
    public MidiPitch highRange;
    public int tempoBpm;
    public PitchRunner pitchDetector;
    /**
     * Volatile so a write made on another thread is seen by the main thread, where the keyboard
     * listener and onPause read it.
     */
    public volatile boolean playing;
    public volatile long position;
    public ToggleButton playPauseButton;
    public VocaliseView vocaliseView;
    public SeekBar tempoSeekBar;
    public TextView tempoText;
    public MusicKeyboardView keyboard;
    public String midiAssetPath;
    public TrainingViewModel viewModel;
    public boolean hasInstructions;
    /**
     * Empty means no root is chosen; onSaveInstanceState stores that case as -1.
     */
    public OptionalValue<Integer> currentRoot = (OptionalValue<Integer>) OptionalValue.EMPTY;

    /**
     * Passed to adjustToDirection when a keyboard key selects the starting root.
     */
    public VocaliseTrack.Direction rootNoteMode = VocaliseTrack.Direction.NONE;
    public ToggleButton directionButton;

    /**
     * Builds the screen in a fixed order: views, exercise data, tempo and range preferences, the
     * MIDI asset, prepareExercise, observers, view model setup, listeners and finally the pitch
     * detector. prepareExercise has to run before the view model and the root lookup, because it
     * sets sequence and midiFile.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate called, this=" + this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        playPauseButton = findViewById(R.id.buttonPlayPause);
        tempoText = findViewById(R.id.textViewTempoValue);
        vocaliseView = findViewById(R.id.vocaliseView);
        vocaliseView.setIsDarkTheme(isDarkTheme);
        keyboard = findViewById(R.id.musicKeyboardView);
        tempoSeekBar = findViewById(R.id.seekBarTempo);
        directionButton = findViewById(R.id.buttonVocaliseDirection);
        directionButton.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

        // A null bundle means a fresh launch, so values come from the intent extras; otherwise
        // they come from the keys written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String jsonString = intent.getStringExtra("extra_exercise_json");
            exercise = Exercise.fromJson(EnglishNotation.jsonMapper().fromJson(jsonString, JExercise.class));
            exerciseIndex = intent.getIntExtra("extra_exercise_index", -1);
            autostartPlayback = intent.getBooleanExtra("extra_autostart_playback", false);
            finishAfterPlayback = intent.getBooleanExtra("extra_finish_after_playback", false);
        } else {
            String jsonString = savedInstanceState.getString("state_exercise_json");
            exercise = Exercise.fromJson(EnglishNotation.jsonMapper().fromJson(jsonString, JExercise.class));
            exerciseIndex = savedInstanceState.getInt("state_exercise_index", -1);
            autostartPlayback = savedInstanceState.getBoolean("state_autostart_playback", false);
            finishAfterPlayback = savedInstanceState.getBoolean("state_finish_after_playback", false);
            // Only restored here; on a fresh launch it keeps its default of false.
            headphonesShown = savedInstanceState.getBoolean("state_is_headphones_recommendation_shown");

            // read root index in a way it is compatible with empty optional value represented by -1
            int rootIndex = savedInstanceState.getInt("state_current_root_index", -1);
            OptionalValue<Integer> tempRoot;
            // A saved 0 is a valid root index, so the check is >= 0; for example 3 restores a root
            // of 3 and -1 restores EMPTY.
            if (rootIndex >= 0) {
                tempRoot = new OptionalValue<>(rootIndex);
            } else {
                tempRoot = (OptionalValue<Integer>) OptionalValue.EMPTY;
            }
            currentRoot = tempRoot;
        }

        // Tempo is remembered per exercise id in its own preferences file and falls back to the
        // exercise default; onStopTrackingTouch writes it back.
        tempoBpm = getSharedPreferences("USER_SAVED_TEMPO_BPM", 0)
                .getInt(exercise.id, exercise.defaultTempo);

        int lowestPitch = readIntPreference(this
            , R.string.pref_vocal_range_lowest_midi_pitch
            , R.integer.pref_vocal_range_lowest_midi_pitch_default
        );
        lowRange = new MidiPitch(lowestPitch);
        int highestPitch = readIntPreference(this
            , R.string.pref_vocal_range_highest_midi_pitch
            , R.integer.pref_vocal_range_highest_midi_pitch_default
        );
        highRange = new MidiPitch(highestPitch);
        // For example an exercise id "scale1" resolves to the asset "exercises/scale1.mid".
        midiAssetPath = "exercises/" + exercise.id + ".mid";
        actionBar.setTitle(exercise.name);

        String instructions = exercise.instructions;
        // A null, empty or whitespace-only text counts as no instructions and hides the menu item
        // in onCreateOptionsMenu.
        hasInstructions = instructions != null && !instructions.trim().isEmpty();

        // try-with-resources closes the asset stream; a read failure is rethrown as AppException,
        // which aborts onCreate.
        try (InputStream stream = getAssets().open(midiAssetPath)) {
            midi = new MidiFile(stream);
        } catch (IOException e) {
            throw new AppException("Could not open MidiFile", e);
        }
        prepareExercise(midi, tempoBpm, exercise.startPosition);

        // The preference value is an index into the array returned by IndexHelper.values(3); a
        // value outside its bounds throws ArrayIndexOutOfBoundsException.
        int notationOption = IndexHelper.values(3)[readIntPreferenceWithReset(
                this
                , R.string.pref_pitch_notation
                , R.string.pref_pitch_notation_default
        )];
        vocaliseView.setPitchFormatter(NotationSystems.getNotation(notationOption));

        // ViewModelProvider returns the same view model for this activity across configuration
        // changes, and each observer is tied to this activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(TrainingViewModel.class);
        viewModel.timingLive.observe(this, new TrainingObserver(this, 6));
        viewModel.segmentsLive.observe(this, new TrainingObserver(this, 7));
        viewModel.pitchQueueLive.observe(this, new TrainingObserver(this, 8));
        viewModel.noteStatsLive.observe(this, new TrainingObserver(this, 9));
        viewModel.noteNamesLive.observe(this, new TrainingObserver(this, 10));
        viewModel.durationLive.observe(this, new TrainingObserver(this, 11));
        viewModel.octaveLive.observe(this, new TrainingObserver(this, 12));
        viewModel.positionLive.observe(this, new TrainingObserver(this, 13));
        viewModel.minKeyLive.observe(this, new TrainingObserver(this, 14));
        viewModel.maxKeyLive.observe(this, new TrainingObserver(this, 0));
        viewModel.lowestLive.observe(this, new TrainingObserver(this, 1));
        viewModel.rangeLive.observe(this, new TrainingObserver(this, 2));
        viewModel.midpointLive.observe(this, new TrainingObserver(this, 3));
        viewModel.highlightLive.observe(this, new TrainingObserver(this, 4));
        viewModel.currentNoteLive.observe(this, new TrainingObserver(this, 5));

        // A root is computed only when none was restored and the track is looped, so a root
        // restored after recreation is kept.
        if (!currentRoot.isPresent() && sequence.isLooped()) {
            Integer calculatedRoot = sequence.calcStartRootIndex();
            currentRoot = new OptionalValue<>(calculatedRoot);
        }
        viewModel.setup(sequence, currentRoot, lowRange, highRange);

        final MusicKeyboardView.MusicKeyListener musicKeyboardListener = new MusicKeyboardView.MusicKeyListener() {
            // Starts at creation time, so a key pressed within 250 ms of onCreate is also skipped.
            private long uptime = SystemClock.uptimeMillis();
            @Override public final void onKeyUp() {
            }

            @Override public final void onKeyDown(int key) {
                long curUptimeMillis = SystemClock.uptimeMillis();
                long timeDiff = curUptimeMillis - uptime;
                uptime = curUptimeMillis;
                // Debounce: presses at 1000 ms and 1200 ms give a gap of 200, so the second is
                // skipped; uptime still moves to 1200, so a third press at 1400 is skipped too.
                // Only a gap of 250 ms or more from the previous press is accepted.
                if (timeDiff < 250) {
                    Log.d(TAG, "key=" + key + " skipped");
                    return;
                }
                Log.d(TAG, "key=" + key + " accepted. deltaUptime=" + timeDiff);
                // Any running playback is stopped first, even when the key then turns out to be
                // outside the keyboard.
                if (playing) {
                    doStop();
                }
                // Key relative to the lowest key set on the keyboard; for example with a lowest
                // key of 48, key 52 gives index 4.
                int keyIndex = key - keyboard.getLowestPitchThatWasSet();
                Log.d(TAG, "keyIndex=" + keyIndex);
                if (keyIndex < 0 || keyIndex >= keyboard.getNumPortraitKeys()) {
                    return;
                }
                // A non-looped exercise always starts from its beginning.
                long startMicroSec = ZERO;
                if (sequence.isLooped()) {
                    // For a looped exercise the key is mapped through the chosen direction to a
                    // root index, and that root's position becomes the start offset.
                    int rootIndex = sequence.adjustToDirection(keyIndex, rootNoteMode);
                    startMicroSec = getRootNoteOffset(rootIndex);
                }
                doPlay(
                    startMicroSec,
                    new TrainingCheckTask(TrainingActivity.this, ZERO),
                    new TrainingCheckTask(TrainingActivity.this, 1)
                );
            }
        };
        // The listener is appended straight to the keyboard's public listener list.
        keyboard.mListeners.add(musicKeyboardListener);

        TimingInfo.fromMidiFile(midi);

        int rangeMin = exercise.rangeMin;
        int rangeMax = exercise.rangeMax;
        // When the user tracks seek bar, it returns a progress value from 0 to mMax
        //Without setting the max, the user would see a default progress value from 0 to 100.
        tempoSeekBar.setMax(rangeMax - rangeMin);
        // Dragging only updates the displayed value; the tempo is applied when the touch ends.
        tempoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example with rangeMin 60 and progress 20 the text shows 80.
                final int value = progress + rangeMin;
                tempoText.setText(String.valueOf(value));
            }

            @Override public final void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override public final void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider rebuilds the whole exercise MIDI and the view model at the
                // new tempo, then saves the tempo under the exercise id.
                tempoBpm = seekBar.getProgress() + rangeMin;
                prepareExercise(midi, tempoBpm, exercise.startPosition);
                viewModel.setup(sequence, currentRoot, lowRange, highRange);
                getSharedPreferences("USER_SAVED_TEMPO_BPM", 0)
                    .edit().putInt(exercise.id, tempoBpm)
                    .apply();
            }
        });
        // Set after the listener is attached, so onProgressChanged fills the tempo text; for
        // example tempo 90 with rangeMin 60 gives progress 30. SeekBar clamps the value to the
        // range 0 to max.
        tempoSeekBar.setProgress(tempoBpm - rangeMin);

        playPauseButton.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));

        // For ACTION_HEADSET_PLUG a state of 0 means unplugged; the toast appears at most once,
        // because headphonesShown stays true and is saved with the state.
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // A missing extra yields -1, which shows nothing.
                    int state = intent.getIntExtra("state", -1);
                    if (state == 0 && !headphonesShown) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.use_wired_headphones), Toast.LENGTH_SHORT).show();
                        headphonesShown = true;
                    }
                }
            }
        };

        int latencyCorrectionMillis = readIntPreference(
                this,
                R.string.pref_pda_latency_correction_millis,
                R.integer.pref_pda_latency_correction_millis_default);
        int pitchDetectorAlgorithmOption = readIntPreferenceWithReset(
                this,
                R.string.pref_pitch_detector,
                R.string.pref_pitch_detector_default);
        // An option with no matching algorithm falls back to NONE, which also skips the microphone
        // permission check below.
        PitchAlgorithm pitchDetectorAlgorithm = (PitchAlgorithm) PitchAlgorithm.byValue.get(pitchDetectorAlgorithmOption);
        if (pitchDetectorAlgorithm == null) {
            Log.i(TAG, "Bad value for pitch_detector, " + pitchDetectorAlgorithmOption + " falling back to NONE");
            pitchDetectorAlgorithm = PitchAlgorithm.NONE;
        }

        // Runtime permission checks exist only from API 23; with NONE no microphone access is
        // requested.
        if (pitchDetectorAlgorithm != PitchAlgorithm.NONE && Build.VERSION.SDK_INT >= 23) {
            // Check whether we have already permission to access the microphone
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission RECORD_AUDIO already granted");
            } else {
                Log.i(TAG, "Permission RECORD_AUDIO is needed...");
                // If we need to explain why the permission is needed
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                    // Explain for the user why this permission is needed
                    Log.i(TAG, "Going to show rationale for RECORD_AUDIO permission");
                    // The dialog's confirm button is handled by ConfirmClickListener, which
                    // receives this activity.
                    new AlertDialog.Builder(this)
                        .setMessage(R.string.permission_mic_rationale)
                        .setPositiveButton(
                            R.string.dialog_button_got_it,
                            new ConfirmClickListener(this, 2))
                        .show();
                } else {
                    Log.i(TAG, "User already checked do-no-ask-again regarding the question about RECORD_AUDIO permission");
                    // The outcome arrives in onRequestPermissionsResult under
                    // PERMISSIONS_REQUEST_RECORD_AUDIO.
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    // The user already checked don't ask again for this permission checking
                    ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_RECORD_AUDIO);
                }
            }
        }

        // The runner is created whatever the permission outcome; it is only started in doPlay,
        // which checks the permission again. Buffer size and overlap use the OrThrow reader, and
        // the handler receives the latency correction.
        pitchDetector = createPitchRunner(
            pitchDetectorAlgorithm,
            readIntPreferenceOrThrow(
                    TrainingActivity.this,
                    R.string.pref_pda_buffer_size,
                    R.string.pref_pda_buffer_size_default),
            readIntPreferenceOrThrow(
                    TrainingActivity.this,
                    R.string.pref_pda_buffer_overlap,
                    R.string.pref_pda_buffer_overlap_default),
            new PitchHandler(TrainingActivity.this, latencyCorrectionMillis, 2),          TrainingActivity.this
        );
    }

    /**
     * The instructions item is visible only when hasInstructions was set in onCreate.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.training_menu, menu);
        menu.findItem(R.id.actionInstructions).setVisible(hasInstructions);
        return true;
    }

    /**
     * Only the instructions item is handled here; every other item, including home, goes to the
     * superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.actionInstructions) {
            new AlertDialog.Builder(this)
                    .setMessage(exercise.instructions)
                    .setPositiveButton(R.string.dialog_button_ok, DismissClickListener.DISMISS_TRAINING)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reuses an existing player after a reset or creates one after onPause has released it; the
     * receiver registered here is unregistered in onPause.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called");

        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    /**
     * Writes the keys that onCreate reads back; the exercise is stored as JSON through the same
     * mapper used for reading.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState called");
        outState.putString("state_exercise_json", EnglishNotation.jsonMapper().toJson(exercise.toJExercise()));
        outState.putInt("state_exercise_index", exerciseIndex);
        outState.putBoolean("state_autostart_playback", autostartPlayback);
        outState.putBoolean("state_finish_after_playback", finishAfterPlayback);
        outState.putBoolean("state_is_headphones_recommendation_shown", headphonesShown);
        // value is null when the root is empty, which is stored as -1.
        Integer rootIndex = currentRoot.value;
        outState.putInt("state_current_root_index", rootIndex != null ? rootIndex : -1);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the start time of a root phrase, or 0 for a non-looped track. When the next root has
     * the same pitch and there are more than two phrases, the next root is used instead; for
     * example roots 4 and 5 both at pitch 60 give root 5's tick. The tick is then converted with
     * sequence.convertTime.
     */
    public final long getRootNoteOffset(int rootIndex) {
        long startMicroSec = ZERO;
        if (sequence.isLooped()) {
            PitchEvent root = sequence.getRootAt(rootIndex);
            Log.i(TAG, "root note for rootIndex=" + rootIndex + " is " + root);
            if (rootIndex + 1 < sequence.phraseCount && sequence.phraseCount > 2) {
                PitchEvent nextRootNote = sequence.getRootAt(rootIndex + 1);
                if (root.pitch.equals(nextRootNote.pitch)) {
                    root = nextRootNote;
                }
            }
            startMicroSec = sequence.convertTime(root.tick);
        }
        return startMicroSec;
    }

    /**
     * Builds a new MIDI for the exercise kind, applying the preferred instrument and the tempo,
     * writes it to the cache file and rebuilds sequence from it; midiFile and sequence are
     * replaced together.
     */
    public final void prepareExercise(MidiFile midi, int tempoBpm, int startPosition) {
        MidiFile exerciseMidi = null;

        int instrument = readIntPreferenceWithReset(
                this,
                R.string.pref_instrument,
                R.string.pref_instrument_default);
        switch (exercise.kind) {
            case LOOPED_UP_THEN_DOWN:
                MidiTrackConverter converter =
                    new MidiTrackConverter(midi, lowRange, highRange, exercise.stepCount);

                // Set before any phrase is appended, because the ascending loop adds it to the top
                // pitch when testing the upper limit.
                converter.position = startPosition;

                // Set the proper instrument
                for (MidiEvent event : converter.track.events) {
                    if (event instanceof ProgramChangeEvent) {
                        ((ProgramChangeEvent) event).program = instrument;
                    }
                }

                // The assignment also sets bpm; for example 120 bpm gives 60000000 / 120 = 500000
                // microseconds per beat.
                for (MidiEvent event : converter.track.events) {
                    if (event instanceof TempoEvent) {
                        TempoEvent tempoEvent = (TempoEvent) event;
                        tempoEvent.microsecondsPerBeat = (int) (60000000f / (tempoEvent.bpm = tempoBpm));
                    }
                }

                // Shift the phrase to the lowest pitch, then go up while it fits the range, then back down
                NoteSequence phrase = converter.noteSequence;
                MidiPitch lowest = converter.lowestNote;
                // Moves the phrase so its lowest note equals the range's lowest note; for example
                // a phrase minimum of 62 and a lowest note of 55 give a shift of -7. Only this
                // first phrase is appended with the true flag.
                NoteSequence ascending = phrase.shiftBy(lowest.value - phrase.minPitch.value, 0);
                converter.appendPhrase(converter.track, ascending.events, ascending.minPitch.value, true);
                // Rises one semitone per phrase while the top note plus position stays below the
                // highest note; with a top of 72, position 0 and highest 74 it appends phrases
                // topping at 73 and 74, then stops.
                while (ascending.maxPitch.value + converter.position < converter.highestNote.value) {
                    ascending = ascending.shiftBy(1, ascending.numSteps);
                    converter.appendPhrase(converter.track, ascending.events, ascending.minPitch.value, false);
                }
                // The zero shift makes the first descending phrase repeat the last ascending one
                // at the same pitch.
                NoteSequence descending = ascending.shiftBy(0, ascending.numSteps);
                // Appends before testing, so at least one descending phrase is added and the last
                // one sits at or below the lowest note.
                while (true) {
                    converter.appendPhrase(converter.track, descending.events, descending.minPitch.value, false);
                    if (descending.minPitch.compareTo(converter.lowestNote) <= 0) {
                        break;
                    }
                    descending = descending.shiftBy(-1, descending.numSteps);
                }
                TimingInfo loopInfo = TimingInfo.fromMidiFile(converter.midiSequence);
                long barCount = loopInfo.countBars();
                // The loop end is placed on a whole bar: bar length times bar count.
                long loopEndTick = loopInfo.getBarTicks() * barCount;
                converter.track.addEvent(new MarkerEvent(loopEndTick, 0L, "phrase_end"));

                exerciseMidi = converter.midiSequence;
                break;
            // The non-looped path converts a copy of the asset, sets the instrument, transposes,
            // sets the tempo and marks phrases every four bars.
            case NON_LOOPED:
                boolean isShowMaleVoiceRanges = readBooleanPreference(
                        this,
                        R.string.pref_show_male_voice_types,
                        R.bool.pref_show_male_voice_types_default);

                final int instrument1 = instrument;

                exerciseMidi = convert(midi);

                for (MidiEvent event: ((MidiTrack) exerciseMidi.tracks.get(0)).events) {
                    if (event instanceof ProgramChangeEvent) {
                        ((ProgramChangeEvent) event).program = instrument1;
                    }
                }

                // The male shift applies when male voice types are shown, otherwise the female
                // shift.
                int shiftInSemitones = exercise.maleShift;
                if (!isShowMaleVoiceRanges) {
                    shiftInSemitones = exercise.femaleShift;
                }

                // Note-on and note-off events get the same shift, so each pair still refers to the
                // same note.
                for (MidiEvent event: ((MidiTrack) exerciseMidi.tracks.get(0)).events) {
                    if (event instanceof NoteOnEvent) {
                        ((NoteOnEvent) event).noteValue += shiftInSemitones;
                    }
                    if (event instanceof NoteOffEvent) {
                        ((NoteOffEvent) event).noteValue += shiftInSemitones;
                    }
                }

                for(MidiEvent event: ((MidiTrack) exerciseMidi.tracks.get(0)).events) {
                    if (event instanceof TempoEvent) {
                        TempoEvent tempoEvent = (TempoEvent) event;
                        tempoEvent.microsecondsPerBeat = (int) (60000000f / (tempoEvent.bpm = tempoBpm));
                    }
                }

                TimingInfo info = TimingInfo.fromMidiFile(exerciseMidi);
                MidiTrack track = (MidiTrack) exerciseMidi.tracks.get(0);
                long ticksPerMeasure = info.getBarTicks();

                int measuresPerPhrase = 4;

                // Mark phrase boundaries every few measures
                int measureCnt = 0;
                // For 10 bars the loop visits 0, 4 and 8: a begin marker at 0, an end and a begin
                // at 4 and 8, then the final end at bar 10. For 8 bars the final end lands at bar
                // 8.
                for (; measureCnt < info.countBars(); measureCnt += measuresPerPhrase) {
                    // measureCnt is widened to long before multiplying, so large tick counts do
                    // not overflow int.
                    long tick = measureCnt * ticksPerMeasure;
                    if (measureCnt > 0) {
                        track.addEvent(new MarkerEvent(tick, 0L, "phrase_end"));
                    }
                    track.addEvent(new MarkerEvent(tick, 0L, "phrase_begin"));
                }

                long endOfSequencePos = info.countBars() * ticksPerMeasure;
                track.addEvent(new MarkerEvent(endOfSequencePos, 0L, "phrase_end"));

                break;
            default:
                throw new AppException("Unknown JVocaliseKind value: " + exercise.kind);
        }

        File outFile;
        try {
            // Every call uses the same file name, so each rebuild overwrites the previous file;
            // deleteOnExit removes it only when the JVM exits. Any failure is rethrown as
            // AppException.
            outFile = new File(getCacheDir(), "exercise.midi");
            exerciseMidi.write(outFile);
            outFile.deleteOnExit();
        } catch (Exception e) {
            throw new AppException("Could not create a temporary midi file", e);
        }

        midiFile = outFile;

        sequence = new VocaliseTrack(exerciseMidi);
    }

    /**
     * Starts the pitch detector if allowed, cancels any running timer, resets the player and
     * prepares it asynchronously; once prepared it seeks to startMicroSec, the seek listener runs
     * afterSeek and the completion listener runs afterComplete.
     */
    public final void doPlay(long startMicroSec, Runnable afterSeek, Runnable afterComplete) {
        Log.i(TAG, "doPlay(" + startMicroSec + ")  called at " + SystemClock.uptimeMillis());

        boolean pitchRequested = ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
        // Below API 23 the permission is granted at install time, so the detector is started there
        // without a check.
        if (pitchRequested || Build.VERSION.SDK_INT < 23) {
            Log.i(TAG, "Starting PitchDetector...");
            pitchDetector.start();
        }

        if (timeFuture != null) {
            cancelTimeFuture();
        }

        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        try {
            player.setDataSource(midiFile.getAbsolutePath());
        } catch (IOException e1) {
            throw new AppException("Could not setDataSource to MediaPlayer, " + midiFile.getAbsolutePath());
        }

        player.prepareAsync();

        player.setOnErrorListener(PlaybackErrorListener.LOGGING_ERROR_LISTENER);

        // API 26 and later accept a long position with SEEK_CLOSEST; older versions only take an
        // int, so the value is cast.
        player.setOnPreparedListener(mediaPlayer -> {
            Log.i(TAG, "mediaPlayer.setOnPreparedListener called");
            // This feature will be available only on devices with API >= 26
            if (Build.VERSION.SDK_INT >= 26) {
                mediaPlayer.seekTo(startMicroSec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo((int) startMicroSec);
            }
        });

        player.setOnSeekCompleteListener(new SeekCompletionListener(this, startMicroSec, afterSeek));
        player.setOnCompletionListener(new PlaybackCompletionListener(this, afterComplete));
    }

    /**
     * player can be null after onPause, hence the check. The detector is stopped only when it
     * is running.
     */
    public final void doStop() {
        // Clears the keep-screen-on flag so the display may turn off again once playback stops.
        Log.i(TAG, "doStop called");
        if (player != null) {
            player.stop();
        }
        cancelTimeFuture();
        Log.i(TAG, "Stopping PitchDetector...");
        if (pitchDetector.isRunning()) pitchDetector.stop();
        playing = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * cancel(true) interrupts the task, and the following get() then throws CancellationException,
     * which is only logged. The field is reset to null on every path, so calling this with no
     * timer does nothing harmful.
     */
    public final void cancelTimeFuture() {
        if (timeFuture != null && !timeFuture.isDone()) {
            timeFuture.cancel(true);
            String result = "timeFuture interrupted, skipping this...";
            try {
                timeFuture.get();
            } catch (CancellationException e) {
                Log.d(TAG, "timeFuture cancelled");
            } catch (ExecutionException e) {
                Log.e("TrainingActivity", "timeFuture failed, skipping this...");
            } catch (InterruptedException e) {
                Log.d(TAG, result);
            }
        }
        timeFuture = null;
    }

    @Override
    public final void onDestroy() {
        Log.i(TAG, "onDestroy called, this=" + this);
        super.onDestroy();
        // A pending autostart would play for this destroyed screen and schedule on its executor.
        mainHandler.removeCallbacksAndMessages(null);
        // shutdown lets an already running task finish but rejects new ones.
        scheduler.shutdown();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(TAG, "onPause called");
        // The toggle is unchecked before stopping, so the screen resumes in the stopped state.
        playPauseButton.setChecked(false);
        if (playing) {
            doStop();
        }
        unregisterReceiver(headsetReceiver);
        // Released and nulled so onResume or doPlay must create a fresh player.
        player.release();
        player = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is only logged; doPlay checks the permission again on each playback.
        if (requestCode == PERMISSIONS_REQUEST_RECORD_AUDIO) {
            Log.i(TAG, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ?
                    "Permission result about RECORD_AUDIO is GRANTED" :
                    "Permission result about RECORD_AUDIO is NOT granted");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.i(TAG, "onStart called");
        // Posted on every onStart while the flag is set; onDestroy removes the post if it is still
        // pending.
        if (autostartPlayback) {
            mainHandler.postDelayed(new TrainingTask(this, 0), 2000L);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called");
    }

    /**
     * Plain holder with the same fields that are written to the instance-state bundle.
     */
    public static final class SavedState {

        public String exerciseJson;
        public int exerciseIndex;
        public boolean autostartPlayback;
        public boolean finishAfterPlayback;
    }

    /**
     * Plain holder pairing an exercise index with a flag for whether a result exists.
     */
    public static final class TrainingResult {

        public int exerciseIndex;
        public boolean hasResult;
    }
}
