package app.content;

/**
 * A mutable pair. Either field may be null, since nothing checks.
 */
public final class TextPair {

  public String first;
  public String second;

  public TextPair(String str, String str2) {
    first = str;
    second = str2;
  }
}
