/*
 * Reads the device's native output sample rate and frames per buffer from AudioManager and writes
 * them into out[0] and out[1], so out must hold at least two ints.
 */
package audio.pitch;

import android.content.Context;
import android.media.AudioManager;

public final class AudioProperties
{

    public static void readOutputRates(Context context, int[] out)
    {
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        String sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // Integer.parseInt throws NumberFormatException if the property text is null or not a
        // number, and the method then writes nothing.
        int sampleRate = Integer.parseInt(sampleRateStr);

        String framesPerBufferStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int framesPerBuffer = Integer.parseInt(framesPerBufferStr);

        out[0] = sampleRate;
        out[1] = framesPerBuffer;
    }
}
