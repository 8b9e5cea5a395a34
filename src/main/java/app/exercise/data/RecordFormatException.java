/*
 * Checked exception carrying only a message string.
 */
package app.exercise.data;

final public class RecordFormatException extends Exception
{
  public RecordFormatException(String message)
  {
    super(message);
  }
}
