/*
 * Mutable pair of two strings, held in public fields.
 */
package app.content;

public final class TextPair {

  public String first;
  public String second;

  public TextPair(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
