/*
 * Turns requests into XML documents written to the socket output and parses incoming XML documents
 * into response objects. Each request is saved into a fresh XML 1.1 document. Each incoming
 * document is read under a top element named response, and its cause element selects either a
 * reply-to-request or a listener response.
 */
package com.intellij.javaee.process;

import com.intellij.javaee.process.common.DocumentReader;
import com.intellij.javaee.process.common.InputReader;
import com.intellij.javaee.process.common.JavaeeProcessUtilException;
import com.intellij.javaee.process.common.OutputWriter;
import com.intellij.javaee.util.ILogger;
import com.intellij.javaee.util.LoggerWrapper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.socketConnection.RequestResponseExternalizerFactory;
import com.intellij.util.io.socketConnection.RequestWriter;
import com.intellij.util.io.socketConnection.ResponseReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class JavaeeProcessExternalizerFactory extends RequestResponseExternalizerFactory<JavaeeProcessRequest, JavaeeProcessResponse> {
  private static final Logger LOG = Logger.getInstance(JavaeeProcessExternalizerFactory.class);
  private static final ILogger LOGGER = new LoggerWrapper(LOG);

  @NotNull
  public RequestWriter<JavaeeProcessRequest> createRequestWriter(@NotNull final OutputStream output) throws IOException {
    // One writer wraps the stream and is shared by every request written through the returned
    // RequestWriter.
    final OutputWriter writer = new OutputWriter(output);
    return new RequestWriter<JavaeeProcessRequest>() {
      public void writeRequest(final JavaeeProcessRequest request) throws IOException {
        try {
          final Document document = OutputWriter.createDocument();
          document.setXmlVersion("1.1");
          request.save(document);
          writer.putDocument(document);
        }
        catch (JavaeeProcessUtilException e) {
          // Wrapped so that callers of writeRequest only deal with IOException.
          throw new IOException(e);
        }
      }
    };
  }

  @NotNull
  public ResponseReader<JavaeeProcessResponse> createResponseReader(@NotNull final InputStream input) throws IOException {
    // Created once per stream, so successive readResponse calls consume consecutive documents from
    // the same input.
    final InputReader reader = new InputReader(input);
    return new ResponseReader<JavaeeProcessResponse>() {
      public JavaeeProcessResponse readResponse() throws IOException, InterruptedException {
        // documents with an unknown cause or that fail to parse are skipped
        for (;;) {
          final InputSource nextSource = reader.getNextSource();
          if (nextSource == null) {
            // No further source means the input has ended, so null is returned instead of a
            // response.
            return null;
          }
          try {
            DocumentReader documentReader = new DocumentReader(nextSource, "response");
            String cause = documentReader.getTopElement("cause");
            // Example: a cause of request yields a JavaeeProcessResponseToRequest, the type
            // requestAndWaitForResponse waits for; a cause of listener yields a
            // JavaeeProcessResponseToListener.
            if ("request".equals(cause)) {
              return new JavaeeProcessResponseToRequest(documentReader);
            }
            else if ("listener".equals(cause)) {
              return new JavaeeProcessResponseToListener(documentReader);
            }
            else {
              LOG.error("Unknown response cause: " + cause);
            }
          }
          catch (JavaeeProcessUtilException e) {
            // Logged through the ILogger wrapper around the same Logger, after which the loop
            // reads the next document.
            LOGGER.errorEx(e);
          }
        }
      }
    };
  }
}
