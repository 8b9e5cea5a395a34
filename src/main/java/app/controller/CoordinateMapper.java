package app.controller;

/**
 * Interface to get on-screen coordinates X and Y for Time and Pitch.
 */
public interface CoordinateMapper
{
  /**
   * Time coordinate (offset) X
   * @param timeMillis the time offset, in milliseconds
   * @return x
   */
  float timeToX(long timeMillis);

  /**
   * Pitch coordinate (MIDI pitch) Y
   * @param midiPitch the MIDI pitch
   * @return y
   */
  float pitchToY(float midiPitch);
}
