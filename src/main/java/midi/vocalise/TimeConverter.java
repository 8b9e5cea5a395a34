/*
 * Maps a position in ticks to another time unit; TimingInfo gives milliseconds.
 */
package midi.vocalise;

public interface TimeConverter
{
    long convert(long ticks);
}
