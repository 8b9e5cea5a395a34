/*
 * Screen where the user sets and sees a vocal range against a chart of voice types, optionally
 * with a live pitch from the microphone. onCreate wires the VocalRangeView and reads the notation
 * preference. It fills the view model's LiveData fields from preferences only while they are still
 * null, so a model kept across re-creation keeps its values; observers then push each change to
 * the views. The plus and minus handlers step the range ends, bounding each end by the other, and
 * save only changed values. The pitch recorder is built in onCreate and started from
 * startPitchDetection when the permission result grants recording.
 */
package ru.telrivik.vocalizzo.gui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import audio.pitch.PitchRecorder;

import app.content.OptionalValue;
import app.content.PlaylistLoader;
import app.util.IndexHelper;

import app.controller.PitchRangeObserver;
import app.controller.ThemedActivity;
import app.controller.VocalRangePitchListener;
import app.controller.VocalRangeViewModel;
import app.controller.VoiceDrawCheckListener;
import app.controller.VoiceTypeObserver;

import music.pitch.MidiPitch;

import pitch.notation.NotationSystems;
import pitch.notation.NoteFormatter;

import ru.telrivik.vocalizzo.lite.R;

import util.CollectionUtils;

public class VocalRangeActivity extends ThemedActivity {

    private static final String TAG = "VocalRangeActivity";
    /**
     * Chart floor: one below the value of MidiPitch(3, 4), so that pitch sits just above the
     * bottom edge.
     */
    public static final int minMidiPitch = new MidiPitch(3, 4).value - 1;
    /**
     * Chart ceiling: one above MidiPitch(1, 8), leaving the same margin at the top.
     */
    public static final int maxMidiPitch = new MidiPitch(1, 8).value + 1;
    public PitchRecorder pitchDetector;
    public ToggleButton micToggle;
    public VocalRangeViewModel viewModel;
    public VocalRangeView rangeView;
    public NoteFormatter pitchFormatter = new CollectionUtils();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vocal_range_activity);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rangeView = findViewById(R.id.vocalRangeView);
        // Max is set first because setMinMidiPitch clamps to the current max: with max still 0, a
        // positive min would become Math.min(min, 0) = 0.
        rangeView.setMaxMidiPitch(maxMidiPitch);
        rangeView.setMinMidiPitch(minMidiPitch);
        // Pitch notation:
        pitchFormatter = NotationSystems.getNotation(IndexHelper.values(3)[PlaylistLoader.readIntPreferenceWithReset(this,
                R.string.pref_pitch_notation, R.string.pref_pitch_notation_default)]);
        // The formatter chosen from the notation preference replaces the view's default one.
        rangeView.setPitchFormatter(pitchFormatter);

        viewModel = new ViewModelProvider(this).get(VocalRangeViewModel.class);
        // Listening to model changes:
        TextView textViewL = findViewById(R.id.textViewL);
        // The ViewModel outlives re-creation of the activity, so these defaults from preferences
        // are loaded only on first creation; later onCreate calls just observe the existing
        // LiveData.
        if (viewModel.lowestPitch == null) {
            viewModel.lowestPitch = new MutableLiveData<>();
            MidiPitch lowest = viewModel.readPitch(R.string.pref_vocal_range_lowest_midi_pitch,
                    R.integer.pref_vocal_range_lowest_midi_pitch_default);
            viewModel.lowestPitch.setValue(lowest);
        }
        viewModel.lowestPitch.observe(this, new PitchRangeObserver(this, textViewL, 0));
        TextView textViewH = findViewById(R.id.textViewH);
        if (viewModel.highestPitch == null) {
            viewModel.highestPitch = new MutableLiveData<>();
            MidiPitch highest = viewModel.readPitch(R.string.pref_vocal_range_highest_midi_pitch,
                    R.integer.pref_vocal_range_highest_midi_pitch_default);
            viewModel.highestPitch.setValue(highest);
        }
        viewModel.highestPitch.observe(this, new PitchRangeObserver(this, textViewH, 1));
        if (viewModel.voicePitch == null) {
            viewModel.voicePitch = new MutableLiveData<>();
            // Starts empty, so observers first see OptionalValue.EMPTY rather than a pitch.
            viewModel.voicePitch.setValue((OptionalValue<Float>) OptionalValue.EMPTY);
        }
        viewModel.voicePitch.observe(this, new VocalRangePitchListener(this));

        micToggle = findViewById(R.id.toggleButtonMic);
        micToggle.setOnCheckedChangeListener(new VoiceDrawCheckListener(this, 0));
        RadioButton maleButton = findViewById(R.id.radioButtonMale);
        RadioButton femaleButton = findViewById(R.id.radioButtonFemale);
        if (viewModel.showMaleVoiceTypes == null) {
            viewModel.showMaleVoiceTypes = new MutableLiveData<>();
            boolean showMale = PlaylistLoader.readBooleanPreference(viewModel.context,
                    R.string.pref_show_male_voice_types, R.bool.pref_show_male_voice_types_default);
            viewModel.showMaleVoiceTypes.setValue(showMale);
        }
        viewModel.showMaleVoiceTypes.observe(this, new VoiceTypeObserver(this, maleButton, femaleButton));
        maleButton.setOnCheckedChangeListener(new VoiceDrawCheckListener(this, 1));
        femaleButton.setOnCheckedChangeListener(new VoiceDrawCheckListener(this, 2));
        // Instantiate the microphone listener:
        int bufferSize = PlaylistLoader.readIntPreferenceOrThrow(this,
                R.string.pref_pda_buffer_size, R.string.pref_pda_buffer_size_default);
        int bufferOverlap = PlaylistLoader.readIntPreferenceOrThrow(this,
                R.string.pref_pda_buffer_overlap, R.string.pref_pda_buffer_overlap_default);

        // Only constructed here; start is called from startPitchDetection.
        pitchDetector = new PitchRecorder(bufferSize, bufferOverlap, new VocalRangePitchListener(this),this);
    }

    @Override
    public final void onDestroy() {
        Log.i(TAG, "onDestroy " + this);
        super.onDestroy();
        // stop is skipped while the recorder's dispatcher is null.
        if (pitchDetector.dispatcher != null)
            pitchDetector.stop();
    }

    /**
     * decreasePitch returns a pair of (changed flag, new pitch); the preference is written only
     * when the flag is true.
     */
    public void onButtonMinusL(View view) {
        Pair pair = VocalRangeViewModel.decreasePitch(viewModel.lowestPitch, VocalRangeViewModel.minPitchLimit);
        if ((Boolean) pair.first) {
            viewModel.savePitch(R.string.pref_vocal_range_lowest_midi_pitch, (MidiPitch) pair.second);
        }
    }

    /**
     * The lowest pitch may rise only up to the current highest; when no highest value is set,
     * MidiPitch.MAX is the bound.
     */
    public void onButtonPlusL(View view) {
        MidiPitch highest = viewModel.highestPitch.getValue();
        MidiPitch upperBound = highest == null ? MidiPitch.MAX : highest;
        Pair pair = VocalRangeViewModel.increasePitch(viewModel.lowestPitch, upperBound.value);
        if ((Boolean) pair.first) {
            viewModel.savePitch(R.string.pref_vocal_range_lowest_midi_pitch, (MidiPitch) pair.second);
        }
    }

    /**
     * Mirror of onButtonPlusL: the highest pitch may fall only down to the current lowest, or to
     * MidiPitch.MIN when no lowest is set.
     */
    public void onButtonMinusH(View view) {
        MidiPitch lowest = viewModel.lowestPitch.getValue();
        MidiPitch lowerBound = lowest == null ? MidiPitch.MIN : lowest;
        Pair pair = VocalRangeViewModel.decreasePitch(viewModel.highestPitch, lowerBound.value);
        if ((Boolean) pair.first) {
            viewModel.savePitch(R.string.pref_vocal_range_highest_midi_pitch, (MidiPitch) pair.second);
        }
    }

    /**
     * Raises the high end up to VocalRangeViewModel.maxPitchLimit and saves it only if it changed.
     */
    public void onButtonPlusH(View view) {
        Pair pair = VocalRangeViewModel.increasePitch(viewModel.highestPitch, VocalRangeViewModel.maxPitchLimit);
        if ((Boolean) pair.first) {
            viewModel.savePitch(R.string.pref_vocal_range_highest_midi_pitch, (MidiPitch) pair.second);
        }
    }

    public void onButtonReset(View view) {
        // Both ends collapse onto the same pitch, giving a zero-width range that the plus and
        // minus buttons then widen.
        MidiPitch defaultPitch = new MidiPitch(1, 6);
        viewModel.setLowestPitch(defaultPitch);
        viewModel.setHighestPitch(defaultPitch);
        viewModel.firstRange = false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 is the only one handled; any other result is ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // permission was granted, yay! We can now record voice
                    startPitchDetection();
                } else {
                    // permission denied, boo! Disable the functionality
                    // that depends on this permission.
                    micToggle.setChecked(false);
                    Toast.makeText(this, R.string.no_mic_permission, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Called from onRequestPermissionsResult once the microphone permission is granted.
     */
    public final void startPitchDetection() {
        pitchDetector.start();
    }
}
