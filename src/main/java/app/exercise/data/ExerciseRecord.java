/*
 * Parses and prints one exercise record as six '|'-separated fields, and keeps any text after the
 * first ':' as extra.
 */
package app.exercise.data;

import android.text.TextUtils;

import java.util.regex.Pattern;

final public class ExerciseRecord
{
  public int rank;
  public int level;
  public String title;
  public String artist;
  public String filePath;
  public long durationMillis;
  public String extra;

  public static ExerciseRecord parse(String line)
  {
    int i = line.indexOf(':');
    String extra = "";
    if (-1 != i)
    {
      extra = i < line.length() ? line.substring(i + 1) : "";
      line = line.substring(0, i);
    }
    // Pattern.quote makes '|' literal, since TextUtils.split takes a regex. Fields past the sixth
    // are ignored, and an empty line yields no fields and is rejected.
    String[] split = TextUtils.split(line, Pattern.quote("|"));
    if (split.length < 6)
    {
      throw new IllegalArgumentException("Wrong number of fields.");
    }
    ExerciseRecord record = new ExerciseRecord();
    record.extra = extra;
    record.rank = Integer.parseInt(split[0]);
    record.level = Integer.parseInt(split[1]);
    record.title = split[2];
    record.artist = split[3];
    record.filePath = split[4];
    record.durationMillis = Long.parseLong(split[5]);
    return record;
  }

  @Override
  public String toString()
  {
    // Extra is not written, so parsing this output gives an extra of "". For example,
    // "3|1|Scale|Band|a.mid|12000:x" prints without ":x".
    return TextUtils.join("|", new Object[]
      {
        rank,
        level,
        title,
        artist,
        filePath,
        durationMillis
      });
  }
}
