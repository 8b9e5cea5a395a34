package voice;

import android.content.res.Resources;

import androidx.fragment.app.e0_2;

import music.pitch.MidiPitch;

import ru.telrivik.vocalizzo.lite.R;

/**
 * The voice types drawn by the vocal range view, each as (name, lowest, highest MidiPitch),
 * ordered from low to high.
 */
public final class AudioRecordSource
{
    public final e0_2[] maleTypes;
    public final e0_2[] femaleTypes;

    public AudioRecordSource(Resources resources)
    {
        maleTypes = new e0_2[] {
                voiceType(resources, R.string.voice_type_bass, 40, 64),
                voiceType(resources, R.string.voice_type_baritone, 45, 69),
                voiceType(resources, R.string.voice_type_tenor, 48, 72)
        };
        femaleTypes = new e0_2[] {
                voiceType(resources, R.string.voice_type_contralto, 53, 77),
                voiceType(resources, R.string.voice_type_mezzo_soprano, 57, 81),
                voiceType(resources, R.string.voice_type_soprano, 60, 84)
        };
    }

    private static e0_2 voiceType(Resources resources, int nameId, int low, int high)
    {
        return new e0_2(resources.getString(nameId), new MidiPitch(low), new MidiPitch(high));
    }
}
