package com.intellij.javaee.process;

import com.intellij.util.io.socketConnection.AbstractRequest;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A request to the separate process; the connection gives it its id. */
public abstract class JavaeeProcessRequest extends AbstractRequest {
  /** Writes the request document: root "request" with the id, then what the request adds. */
  public void save(@NotNull Document document) {
    Element root = document.createElement("request");
    // DOM allows one document element, so the document must not have a root yet.
    document.appendChild(root);
    root.appendChild(document.createElement("id")).setTextContent(String.valueOf(getId()));
    // Subclass content follows the id, so "id" is always the root's first child.
    saveContent(document, root);
  }

  protected abstract void saveContent(@NotNull Document document, @NotNull Element root);
}
