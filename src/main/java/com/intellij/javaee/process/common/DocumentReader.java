package com.intellij.javaee.process.common;

import javax.xml.parsers.DocumentBuilderFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** One parsed document whose root has the expected name. */
public class DocumentReader {
  private final Element myRoot;

  public DocumentReader(@NotNull InputSource source, @NotNull String rootName) throws JavaeeProcessUtilException {
    try {
      myRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
    }
    catch (Exception e) {
      // Any parser setup or parse failure becomes the one checked exception, and only its message
      // is carried over.
      throw new JavaeeProcessUtilException("Bad document: " + e.getMessage());
    }
    // The tag name must equal rootName exactly, so a document with any other root is rejected even
    // when it parsed.
    if (!rootName.equals(myRoot.getTagName())) throw new JavaeeProcessUtilException("Root is not " + rootName);
  }

  /** The text of the root's first child element with that name, or null. */
  public @Nullable String getTopElement(@NotNull String name) {
    for (Node node = myRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
      // Only element children match, so text and comment nodes are skipped. The text returned
      // includes the text of nested elements.
      if (node instanceof Element && name.equals(node.getNodeName())) return node.getTextContent();
    }
    return null;
  }
}
