package com.intellij.javaee.process.common;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.InputSource;

/** Reads the documents {@link OutputWriter} writes. */
public class InputReader {
  private final DataInputStream myInput;

  public InputReader(InputStream input) {
    myInput = new DataInputStream(input);
  }

  /** The next document, or null at the end of the stream. */
  public @Nullable InputSource getNextSource() throws IOException {
    byte[] bytes;
    try {
      // Each document starts with a 4-byte big-endian length, as OutputWriter writes it. A stream
      // that ends before a length means no more documents.
      bytes = new byte[myInput.readInt()];
    }
    catch (EOFException e) {
      return null;
    }
    // A stream that ends inside the body throws EOFException here instead of returning null.
    myInput.readFully(bytes);
    return new InputSource(new ByteArrayInputStream(bytes));
  }
}
