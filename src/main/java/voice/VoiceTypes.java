/*
 * Builds the six voice ranges once from resources, naming each with its localized string and
 * bounding it with two MidiPitch values; male and female arrays are read separately.
 */
package voice;

import android.content.res.Resources;

import kotlin.Triple;

import music.pitch.MidiPitch;

import ru.telrivik.vocalizzo.lite.R;

/**
 * The voice types drawn by the vocal range view, each as (name, lowest, highest MidiPitch),
 * ordered from low to high.
 */
public final class VoiceTypes
{
    public final Triple<String, MidiPitch, MidiPitch>[] maleTypes;
    public final Triple<String, MidiPitch, MidiPitch>[] femaleTypes;

    /**
     * Java forbids creating arrays of a generic type, so raw Triple arrays are assigned unchecked.
     */
    @SuppressWarnings("unchecked")
    public VoiceTypes(Resources resources)
    {
        // Every range spans 24 semitones, two octaves: bass is 40 to 64, E2 to E4, and soprano 60
        // to 84, C4 to C6.
        maleTypes = new Triple[] {
                voiceType(resources, R.string.voice_type_bass, 40, 64),
                voiceType(resources, R.string.voice_type_baritone, 45, 69),
                voiceType(resources, R.string.voice_type_tenor, 48, 72)
        };
        femaleTypes = new Triple[] {
                voiceType(resources, R.string.voice_type_contralto, 53, 77),
                voiceType(resources, R.string.voice_type_mezzo_soprano, 57, 81),
                voiceType(resources, R.string.voice_type_soprano, 60, 84)
        };
    }

    private static Triple<String, MidiPitch, MidiPitch> voiceType(Resources resources, int nameId, int low, int high)
    {
        return new Triple<>(resources.getString(nameId), new MidiPitch(low), new MidiPitch(high));
    }
}
