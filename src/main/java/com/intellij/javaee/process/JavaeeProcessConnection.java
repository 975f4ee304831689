/*
 * Opens a server socket connection that exchanges XML-serialized requests and responses with
 * another process, and offers both a blocking and a fire-and-forget way to send requests. The
 * blocking call registers a handler that stores the reply and releases a semaphore, then polls in
 * fixed slices until a reply arrives, the connection starts stopping, or the timeout runs out.
 */
package com.intellij.javaee.process;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Ref;
import com.intellij.util.SystemProperties;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.util.io.socketConnection.AbstractResponseToRequestHandler;
import com.intellij.util.io.socketConnection.SocketConnection;
import com.intellij.util.io.socketConnection.SocketConnectionFactory;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaeeProcessConnection {
  private static final Logger LOG = Logger.getInstance(JavaeeProcessConnection.class);

  private static final int TIME_OUT_MSECS = 90000;
  private static final int POLL_CONNECTION_MSECS = 500;
  private static final String TIMEOUT_VM_OPTION_NAME = "idea.javaee.client.process.timeout";

  /**
   * Port argument 0 with a null second argument; the factory supplies the XML request writer and
   * response reader used on this socket.
   */
  private final SocketConnection<JavaeeProcessRequest, JavaeeProcessResponse> myConnection = SocketConnectionFactory
    .<JavaeeProcessRequest, JavaeeProcessResponse>createServerConnection(0, null, new JavaeeProcessExternalizerFactory());
  private final JavaeeProcessListenerRegistry myListenerRegistry;

  /**
   * Opens the socket before building the listener registry, which receives this connection; if
   * open throws IOException, no registry is created.
   */
  public JavaeeProcessConnection(final ClassLoader listenersClassLoader) throws IOException {
    myConnection.open();
    myListenerRegistry = new JavaeeProcessListenerRegistry(this, listenersClassLoader);
  }

  public SocketConnection<JavaeeProcessRequest, JavaeeProcessResponse> getSocketConnection() {
    return myConnection;
  }

  public JavaeeProcessResponseToRequest requestAndWaitForResponse(final JavaeeProcessRequest request) throws JavaeeProcessConnectionException {
    final Ref<JavaeeProcessResponseToRequest> responseRef = new Ref<>();
    final Semaphore responseSemaphore = new Semaphore();
    // Taken before sending so the wait below blocks until the handler calls up, since the handler
    // may run on another thread as soon as the request is sent.
    responseSemaphore.down();
    myConnection.sendRequest(request, new AbstractResponseToRequestHandler<JavaeeProcessResponseToRequest>() {
      public boolean processResponse(@NotNull final JavaeeProcessResponseToRequest response) {
        LOG.debug("Response: " + response);
        responseRef.set(response);
        responseSemaphore.up();
        return true;
      }
    });
    // The VM option named above can override the timeout; with the default 90000 ms and 500 ms
    // slices, the loop waits at most 180 slices.
    int timeOutMsecs = SystemProperties.getIntProperty(TIMEOUT_VM_OPTION_NAME, TIME_OUT_MSECS);
    int time = 0;
    LOG.debug("Start waiting for response, socket timeout: " + timeOutMsecs);
    // wait in short slices so a closed connection is noticed before the timeout expires
    while (responseRef.isNull() && time < timeOutMsecs) {
      if (myConnection.isStopping()) {
        throw new JavaeeProcessConnectionException("SocketConnection was closed before response was received");
      }
      responseSemaphore.waitFor(POLL_CONNECTION_MSECS);
      // Counts slices rather than measured time, so an early wake-up still adds a full 500 ms.
      time += POLL_CONNECTION_MSECS;
    }
    LOG.debug("Finish waiting for response, total time: " + time);
    // Reached only when the loop ran out of time without a reply.
    if (responseRef.isNull()) {
      throw new JavaeeProcessConnectionException("SocketConnection timeout");
    }
    return responseRef.get();
  }

  public void requestAsynchronously(final JavaeeProcessRequest request) {
    myConnection.sendRequest(request);
  }

  public void close() {
    myConnection.close();
  }

  /**
   * Reports true once the connection has begun stopping, not only after it has fully closed.
   */
  public boolean isClosed() {
    return myConnection.isStopping();
  }

  public JavaeeProcessListenerRegistry getListenerRegistry() {
    return myListenerRegistry;
  }
}
