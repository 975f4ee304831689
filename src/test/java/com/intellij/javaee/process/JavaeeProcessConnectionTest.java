/*
 * Checks a connection that sends XML request documents to a separate process over a local socket
 * and matches each response to its waiting caller by id. Each test plays the process on a pool
 * thread: it opens a real Socket to the connection's port, reads requests with next and writes
 * responses with answer, while the test thread sends requests and waits. The process side usually
 * ends by expecting end of stream, which comes only after the test thread calls close, so close
 * must come before joining. The bounded wrapper stops any hang after 20 seconds.
 */
package com.intellij.javaee.process;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.javaee.process.common.DocumentReader;
import com.intellij.javaee.process.common.InputReader;
import com.intellij.javaee.process.common.OutputWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class JavaeeProcessConnectionTest {
  static JavaeeProcessRequest req(String text) {
    // The request body is a single text element. The id that the process echoes back comes from
    // the request itself through getId.
    return new JavaeeProcessRequest() {
      @Override
      protected void saveContent(Document d, Element root) {
        root.appendChild(d.createElement("text")).setTextContent(text);
      }
    };
  }

  interface Side {
    void run(InputReader in, OutputWriter out, Socket s) throws Exception;
  }

  /** Plays the process. */
  static CompletableFuture<Void> process(JavaeeProcessConnection c, Side side) {
    int port = c.getSocketConnection().getPort();
    return CompletableFuture.runAsync(() -> {
      // The connection only listens; the process side dials in, and try-with-resources closes this
      // socket when the side returns.
      try (Socket s = new Socket("127.0.0.1", port)) {
        side.run(new InputReader(s.getInputStream()), new OutputWriter(s.getOutputStream()), s);
      }
      catch (Exception e) {
        // Checked exceptions and failed assertions are wrapped, so they complete the future
        // exceptionally and join rethrows them on the test thread.
        throw new RuntimeException(e);
      }
    });
  }

  static DocumentReader next(InputReader in) throws Exception {
    // Each request is read as a document whose top element is named request; getTopElement then
    // reads child values such as id and text.
    return new DocumentReader(in.getNextSource(), "request");
  }

  /**
   * A response echoes the request id under a cause. Only cause "request" with a matching id ends a
   * wait, as the second test shows.
   */
  static void answer(OutputWriter out, String cause, String id, String text) throws Exception {
    Document d = OutputWriter.createDocument();
    Element e = (Element)d.appendChild(d.createElement("response"));
    e.appendChild(d.createElement("cause")).setTextContent(cause);
    e.appendChild(d.createElement("id")).setTextContent(id);
    e.appendChild(d.createElement("text")).setTextContent(text);
    out.putDocument(d);
  }

  static String failure(JavaeeProcessConnection c) {
    // The request is never answered, so the message of the exception ending the wait tells why the
    // wait stopped.
    return assertThrows(JavaeeProcessConnectionException.class, () -> c.requestAndWaitForResponse(req("x"))).getMessage();
  }

  static void bounded(Executable test) {
    // The test body runs on another thread and is aborted after 20 seconds instead of blocking the
    // suite.
    assertTimeoutPreemptively(Duration.ofSeconds(20), test);
  }

  @Test
  void requestsAreAnsweredInTurn() {
    bounded(() -> {
      JavaeeProcessConnection c = new JavaeeProcessConnection(null);
      JavaeeProcessRequest queued = req("queued");
      c.requestAsynchronously(queued); // written once the process connects
      CompletableFuture<Void> process = process(c, (in, out, s) -> {
        DocumentReader r = next(in);
        // The request queued before the process connected is the first document it receives, ahead
        // of a and b.
        assertEquals(String.valueOf(queued.getId()), r.getTopElement("id"));
        assertEquals("queued", r.getTopElement("text"));
        for (int i = 0; i < 2; i++) {
          r = next(in);
          // Each of the next two requests is echoed with "!" appended, so a comes back as "a!".
          answer(out, "request", r.getTopElement("id"), r.getTopElement("text") + "!");
        }
        assertNull(in.getNextSource());
      });
      assertEquals("a!", c.requestAndWaitForResponse(req("a")).getTopElement("text"));
      assertEquals("b!", c.requestAndWaitForResponse(req("b")).getTopElement("text"));
      c.close();
      assertTrue(c.isClosed());
      // Any assertion failure on the process side surfaces here.
      process.join();
    });
  }

  @Test
  void unknownCauseAndBadDocumentsAreSkipped() {
    bounded(() -> {
      JavaeeProcessConnection c = new JavaeeProcessConnection(null);
      process(c, (in, out, s) -> {
        String id = next(in).getTopElement("id");
        answer(out, "other", id, "");
        s.getOutputStream().write(new byte[]{0, 0, 0, 2, '<', 'r'}); // does not parse
        // The right answer still arrives after the other-cause response and the unparsable bytes,
        // so both were skipped without ending the reading of responses.
        answer(out, "request", id, "right");
        assertNull(in.getNextSource());
      });
      assertEquals("right", c.requestAndWaitForResponse(req("x")).getTopElement("text"));
      c.close();
    });
  }

  @Test
  void waitingEndsOnTimeoutOrClosedConnection() {
    bounded(() -> {
      JavaeeProcessConnection c = new JavaeeProcessConnection(null);
      process(c, (in, out, s) -> {
        next(in);
        assertNull(in.getNextSource());
      });
      // With this property set, the unanswered wait is expected to end with a timeout message. It
      // is cleared in finally so that later tests keep the default.
      System.setProperty("idea.javaee.client.process.timeout", "600");
      try {
        assertEquals("SocketConnection timeout", failure(c));
      }
      finally {
        System.clearProperty("idea.javaee.client.process.timeout");
        c.close();
      }
      JavaeeProcessConnection closing = new JavaeeProcessConnection(null);
      // The process reads one request and returns, closing its socket, so the waiter sees the
      // connection closed instead of a response.
      process(closing, (in, out, s) -> next(in));
      assertEquals("SocketConnection was closed before response was received", failure(closing));
    });
  }
}
