package app.controller;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Deque;
import java.util.Iterator;

import music.pitch.MidiPitch;

/**
 * Draws line segments connecting consecutive samples of the singer's pitch track.
 * <p>
 * Samples outside the drawable pitch range are skipped, and the line is broken on
 * large pitch or time jumps. Segments fade the further they are along the track.
 */
final public class PitchTrailRenderer
{
  public static float lowerBound = MidiPitch.LOWEST.value;
  public static float upperBound = MidiPitch.HIGHEST.value;

  /**
   * Nothing is drawn for fewer than two samples. Each segment joins a sample to the last in-range
   * sample before it in iteration order.
   */
  public static void drawPitchTrail(Canvas canvas, Deque<PitchSample> pitchRecs,
    CoordinateMapper posXYGetter, Paint paint)
  {
    if (pitchRecs.size() > 1)
    {
      PitchSample rec0 = null, rec1 = null;
      int i = 0;
      // Walks from the deque's last element to its first.
      for (Iterator<PitchSample> ii = pitchRecs.descendingIterator(); ii.hasNext();)
      {
        rec1 = ii.next();
        // Ignore too low or too high samples.
        if (rec1.midiPitch < lowerBound || rec1.midiPitch > upperBound)
        {
          // rec0 is kept, so the line may join across skipped samples unless the jump test breaks
          // it.
          continue;
        }
        if (rec0 != null)
        {
          // Break the line on large pitch or time jumps.
          if (Math.abs(rec1.midiPitch - rec0.midiPitch) > 4.0
            || rec0.timeMillis - rec1.timeMillis > 75L)
          {
            rec0 = null;
          }
        }
        if (rec0 != null)
        {
          float x0 = posXYGetter.timeToX(rec0.timeMillis);
          float y0 = posXYGetter.pitchToY(rec0.midiPitch);
          float x1 = posXYGetter.timeToX(rec1.timeMillis);
          float y1 = posXYGetter.pitchToY(rec1.midiPitch);

          ++i;
          float t = Math.min(i, 150) / 150.0F;
          // Copied so the caller's paint keeps its own alpha.
          Paint mPaint = new Paint(paint);
          // Fade toward an alpha of 80 over the first 150 segments.
          mPaint.setAlpha((int) ((1.0F - t) * (paint.getAlpha() - 80) + 80.0F));

          canvas.drawLine(x0, y0, x1, y1, mPaint);
        }
        rec0 = rec1;
      }
    }
  }
}
