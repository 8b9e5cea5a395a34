/*
 * Regex for changelog headings like "### 1.2-3 (text)", capturing version and text.
 */
package app.content;

import java.util.regex.Pattern;

public final class ChangelogPatterns {

  public static final Pattern HEADING_PATTERN = Pattern.compile("^###\\s+(\\d+\\.\\d+\\-\\d+)\\s+\\((.*)\\)\\s*$");
}
