/*
 * Sends DOM documents over a byte stream as length-prefixed frames that InputReader reads back.
 * createDocument gives an empty document to fill. putDocument turns the document into XML in
 * memory, writes the byte count as a four-byte int, writes the bytes and then flushes. It is
 * synchronized, so threads sharing one writer cannot interleave their frames.
 */
package com.intellij.javaee.process.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;

/** Writes each document as its length, then its UTF-8 XML. */
public class OutputWriter {
  private final DataOutputStream myOutput;

  public OutputWriter(OutputStream output) {
    myOutput = new DataOutputStream(output);
  }

  public static @NotNull Document createDocument() throws JavaeeProcessUtilException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (Exception e) {
      throw new JavaeeProcessUtilException(e.getMessage());
    }
  }

  /**
   * The XML is buffered first because its length must be written before any of its bytes. A failed
   * transform throws before anything reaches the stream, which leaves the stream at a frame
   * boundary.
   */
  public synchronized void putDocument(@NotNull Document document) throws IOException, JavaeeProcessUtilException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(bytes));
    }
    catch (Exception e) {
      throw new JavaeeProcessUtilException(e.getMessage());
    }
    // writeInt is big-endian, which matches the readInt that InputReader uses for the length.
    myOutput.writeInt(bytes.size());
    bytes.writeTo(myOutput);
    // Flushing after each frame hands every document to the other end as soon as it is written.
    myOutput.flush();
  }
}
