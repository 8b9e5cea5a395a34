// Stand-in for the audio library's audio format: 16-bit signed mono samples read as floats.
package audioformat;

/**
 * Describes 16-bit signed mono audio at the given sample rate.
 */
public class AudioFloatFormat
{
    public final int sampleRate;

    public AudioFloatFormat(int sampleRate)
    {
        this.sampleRate = sampleRate;
    }
}
