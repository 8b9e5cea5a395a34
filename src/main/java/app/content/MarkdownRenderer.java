package app.content;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.Objects;

public final class MarkdownRenderer {

  /**
   * The steps are: parse the Markdown, render it as HTML and convert that to a Spanned. A null
   * input fails with "input must not be null".
   */
  public static Spanned render(String content) {
    Objects.requireNonNull(content, "input must not be null");
    String sb4 = HtmlRenderer.builder().build().render(Parser.builder().build().parse(content));
    // The flags overload of fromHtml exists only from API 24. Older devices use the
    // single-argument form.
    if (Build.VERSION.SDK_INT >= 24) {
      return Html.fromHtml(sb4, 4);
    }
    return Html.fromHtml(sb4);
  }

}
