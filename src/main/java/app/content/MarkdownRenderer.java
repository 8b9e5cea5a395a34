package app.content;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import app.block.BlockContentParser;
import app.delimiter.DelimiterHandler;
import app.html.MarkupRenderer;
import app.html.MarkupWriter;
import app.inline.AudioRecordSource;
import app.node.MicPollingTask;
import app.parser.InlineTextParser;
import app.parser.MarkdownDocumentParser;
import app.postprocess.NodePostProcessor;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class MarkdownRenderer {

  /**
   * The steps are: split into lines, parse blocks, finalize, parse inlines, post-process, render
   * HTML and convert it to a Spanned. Finalizing must come before inline parsing because the
   * inline context takes the parser's link definitions.
   */
  public static Spanned render(String content) {
    ArrayList blockParserFactories = new ArrayList();
    ArrayList extensions = new ArrayList();
    ArrayList<DelimiterHandler> attributeProviderFactories = new ArrayList<>();
    Set coreBlockTypes = MarkdownDocumentParser.CORE_BLOCK_TYPES;
    LinkedHashSet linkedHashSet = MarkdownDocumentParser.CORE_BLOCK_TYPES;
    ArrayList arrayList = new ArrayList();
    arrayList.addAll(blockParserFactories);
    for (Class cls : (Set<Class>) coreBlockTypes) {
      arrayList.add(MarkdownDocumentParser.CORE_FACTORIES.get(cls));
    }
    CollectionUtils inlineParserFactory = new CollectionUtils();
    AudioRecordSource initialContext = new AudioRecordSource(attributeProviderFactories, Collections.emptyMap());
    new InlineTextParser(initialContext);
    // A null input fails here with this message, after the setup above has run.
    Objects.requireNonNull(content, "input must not be null");
    MarkdownDocumentParser parser = new MarkdownDocumentParser(arrayList, inlineParserFactory, attributeProviderFactories);
    int lineStart = 0;
    // Feed the parser line by line, accepting \n, \r and \r\n as line breaks
    while (true) {
      int length = content.length();
      int lineEnd = lineStart;
      while (true) {
        if (lineEnd >= length) {
          // -1 means no break remains. The text after the last break is handled after the loop.
          lineEnd = -1;
          break;
        }
        char charAt = content.charAt(lineEnd);
        if (charAt == '\n' || charAt == '\r') {
          break;
        }
        lineEnd++;
      }
      if (lineEnd == -1) {
        break;
      }
      parser.parseLine(content.substring(lineStart, lineEnd));
      lineStart = lineEnd + 1;
      // "\r\n" counts as a single break. For example, "a\r\nb" yields "a" and then "b", not an
      // empty line between them.
      if (lineStart < content.length() && content.charAt(lineEnd) == '\r' && content.charAt(lineStart) == '\n') {
        lineStart = lineEnd + 2;
      }
    }
    int length2 = content.length();
    // The trailing text is parsed only if something follows the last break. "a\n" parses just "a",
    // because lineStart equals the length. An empty string parses nothing.
    if (length2 > 0 && (lineStart == 0 || lineStart < length2)) {
      parser.parseLine(content.substring(lineStart));
    }
    parser.finalizeBlocks(parser.activeBlockParsers);
    AudioRecordSource inlineContext = new AudioRecordSource(parser.delimiterProcessors, parser.linkDefinitions);
    Objects.requireNonNull((CollectionUtils) parser.inlineParserFactory);
    InlineTextParser inlineParser = new InlineTextParser(inlineContext);
    Iterator it2 = parser.allBlockParsers.iterator();
    while (it2.hasNext()) {
      ((BlockContentParser) it2.next()).parseInlines(inlineParser);
    }
    MicPollingTask node = parser.documentBlockParser.document;
    for (NodePostProcessor postProcessor : (ArrayList<NodePostProcessor>) extensions) {
      node = postProcessor.process();
    }
    MarkupRenderer.Builder rendererBuilder = new MarkupRenderer.Builder();
    MarkupRenderer renderer = new MarkupRenderer(rendererBuilder);
    Objects.requireNonNull(node, "node must not be null");
    StringBuilder sb3 = new StringBuilder();
    renderer.new RenderContext(new MarkupWriter(sb3)).render(node);
    String sb4 = sb3.toString();
    // The flags overload of fromHtml exists only from API 24. Older devices use the
    // single-argument form.
    if (Build.VERSION.SDK_INT >= 24) {
      return Html.fromHtml(sb4, 4);
    }
    return Html.fromHtml(sb4);
  }

}
