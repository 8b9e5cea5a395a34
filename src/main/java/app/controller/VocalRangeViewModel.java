/*
 * Holds the vocal range screen's state: the live voice pitch, the ring buffer that
 * VocalRangeUpdater fills, the lowest and highest detected pitches, and a switch for male voice
 * types. The bound and switch setters update their LiveData and write the same value to the
 * default shared preferences. readPitch reads a stored value back with a resource default. The
 * static increase and decrease helpers only step a LiveData by one semitone within a limit.
 */
package app.controller;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import android.preference.PreferenceManager;

import ru.telrivik.vocalizzo.lite.R;
import music.pitch.MidiPitch;
import app.util.RingBuffer;
import app.content.OptionalValue;

public final class VocalRangeViewModel extends AndroidViewModel {

    /**
     * Bounds taken from MidiPitch.LOWEST and MidiPitch.HIGHEST; VocalRangeUpdater rejects averages
     * outside them.
     */
    public final static int minPitchLimit = MidiPitch.LOWEST.value;
    public final static int maxPitchLimit = MidiPitch.HIGHEST.value;

    public MutableLiveData<OptionalValue<Float>> voicePitch;
    /**
     * Has 24 slots, so VocalRangeUpdater waits until 24 pitches have been stored before judging
     * the range.
     */
    public RingBuffer recentPitches = new RingBuffer(new Float[24]);
    /**
     * Read by VocalRangeUpdater: false makes the next stable average reset both bounds, and true
     * makes it only widen them. It starts true.
     */
    public boolean firstRange = true;

    public MutableLiveData<MidiPitch> lowestPitch;
    public MutableLiveData<MidiPitch> highestPitch;
    public MutableLiveData<Boolean> showMaleVoiceTypes;


    /**
     * Returns (true, new pitch) after raising the stored value by one. It returns (false, null)
     * when there is no value or the result would pass max: at 72 with max 72 the call fails, and
     * at 71 it yields 72. Only the LiveData changes; no preference is written here, unlike
     * setHighestPitch.
     */
    public static Pair<Boolean, MidiPitch> increasePitch(MutableLiveData<MidiPitch> pitchLiveData, int max) {
        MidiPitch pitch = pitchLiveData.getValue();
        if (pitch == null) {
            return Pair.create(false, null);
        }

        int newPitchValue = pitch.value + 1;
        if (newPitchValue > max) {
            return Pair.create(false, null);
        }

        MidiPitch newPitch = new MidiPitch(newPitchValue);
        pitchLiveData.setValue(newPitch);
        return Pair.create(true, newPitch);
    }

    /**
     * Mirror of increasePitch. The pitch is lowered by one, down to min inclusive. Nothing is saved.
     */
    public static Pair<Boolean, MidiPitch> decreasePitch(MutableLiveData<MidiPitch> pitchLiveData, int min) {
        MidiPitch pitch = pitchLiveData.getValue();
        if (pitch == null) {
            return Pair.create(false, null);
        }
        int newPitchValue = pitch.value - 1;
        if (newPitchValue < min) {
            return Pair.create(false, null);
        }

        MidiPitch newPitch = new MidiPitch(newPitchValue);
        pitchLiveData.setValue(newPitch);
        return Pair.create(true, newPitch);
    }


    public final SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The preference key is the string resource's text and the default comes from an integer
     * resource, so a missing entry yields that default as a MidiPitch.
     */
    public final MidiPitch readPitch(int preferenceId, int defaultValId) {
        String preferenceName = getResources().getString(preferenceId);
        int defaultValue = getResources().getInteger(defaultValId);
        int value = getPreferences().getInt(preferenceName, defaultValue);
        return new MidiPitch(value);
    }

    public final Resources getResources() {
        return context.getResources();
    }


    /**
     * Stores the pitch's numeric value under the key named by the string resource; apply() writes
     * asynchronously.
     */
    public final void savePitch(int preferenceId, MidiPitch pitch) {
        String preferenceName = getResources().getString(preferenceId);
        getPreferences().edit().putInt(preferenceName, pitch.value).apply();
    }

    /**
     * Updates observers first, then persists under the lowest-pitch key; setHighestPitch does the
     * same with its own key.
     */
    public final void setLowestPitch(MidiPitch pitch) {
        this.lowestPitch.setValue(pitch);
        savePitch(R.string.pref_vocal_range_lowest_midi_pitch, pitch);
    }

    public final void setHighestPitch(MidiPitch pitch) {
        this.highestPitch.setValue(pitch);
        savePitch(R.string.pref_vocal_range_highest_midi_pitch, pitch);
    }


    /**
     * Uses the same pattern as the pitch setters, storing a boolean under the male-voice-types
     * key.
     */
    public final void setShowMaleVoices(boolean value) {
        this.showMaleVoiceTypes.setValue(value);
        String preferenceName = getResources().getString(R.string.pref_show_male_voice_types);
        getPreferences().edit().putBoolean(preferenceName, value).apply();
    }


    public VocalRangeViewModel(Application app) {
        super(app);
    }
}
