// Stand-in for the host IDE's API: a loopback server socket trading requests and responses with one client.
package com.intellij.util.io.socketConnection

import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** A request; the connection gives it its id when it is sent. */
abstract class AbstractRequest {
  @Volatile var id = 0
}

/** A response that answers the request with [requestId]. */
interface ResponseToRequest {
  val requestId: Int
}

abstract class AbstractResponseToRequestHandler<R : ResponseToRequest> {
  /** True when the handler is done; false keeps it for further responses to the same request. */
  abstract fun processResponse(response: R): Boolean
}

interface RequestWriter<Req> {
  @Throws(IOException::class) fun writeRequest(request: Req)
}

interface ResponseReader<Resp> {
  /** The next response, or null at the end of the stream. */
  @Throws(IOException::class, InterruptedException::class) fun readResponse(): Resp?
}

abstract class RequestResponseExternalizerFactory<Req, Resp> {
  @Throws(IOException::class) abstract fun createRequestWriter(output: OutputStream): RequestWriter<Req>
  @Throws(IOException::class) abstract fun createResponseReader(input: InputStream): ResponseReader<Resp>
}

object SocketConnectionFactory {
  /** A connection that listens on [port] of 127.0.0.1 (0: a free port); [unused] is null at the only caller. */
  @JvmStatic fun <Req : AbstractRequest, Resp> createServerConnection(
    port: Int, @Suppress("UNUSED_PARAMETER") unused: Any?, factory: RequestResponseExternalizerFactory<Req, Resp>
  ) = SocketConnection(port, factory)
}

class SocketConnection<Req : AbstractRequest, Resp>(
  private val wantedPort: Int, private val factory: RequestResponseExternalizerFactory<Req, Resp>
) {
  private val lock = Object()
  private val queue = ArrayList<Req>()
  private val handlers = ConcurrentHashMap<Int, AbstractResponseToRequestHandler<*>>()
  private val ids = AtomicInteger()
  private var server: ServerSocket? = null
  private var socket: Socket? = null
  private var writer: RequestWriter<Req>? = null
  @Volatile private var stopping = false

  /** The port the other end connects to, once [open] has run. */
  val port get() = server!!.localPort

  fun isStopping() = stopping

  /** Listens and accepts the other end on a reader thread; requests sent before it connects are queued. */
  @Throws(IOException::class)
  fun open() {
    val ss = ServerSocket(wantedPort, 1, InetAddress.getLoopbackAddress())
    synchronized(lock) { server = ss }
    thread(isDaemon = true, name = "SocketConnection reader") {
      try {
        val s = ss.accept()
        synchronized(lock) {
          socket = s
          if (stopping) return@thread
          val w = factory.createRequestWriter(s.getOutputStream())
          writer = w
          queue.forEach { write(w, it) }
          queue.clear()
        }
        val reader = factory.createResponseReader(s.getInputStream())
        while (!stopping) {
          val response = reader.readResponse() ?: break
          if (response !is ResponseToRequest) continue
          @Suppress("UNCHECKED_CAST")
          val handler = handlers[response.requestId] as AbstractResponseToRequestHandler<ResponseToRequest>?
          if (handler == null) LOG.warn("No handler for request " + response.requestId)
          else if (handler.processResponse(response)) handlers.remove(response.requestId)
        }
      }
      catch (e: Exception) {
        if (!stopping) LOG.warn("Connection failed: $e")
      }
      finally {
        close()
      }
    }
  }

  fun sendRequest(request: Req) = send(request, null)

  fun sendRequest(request: Req, handler: AbstractResponseToRequestHandler<*>) = send(request, handler)

  private fun send(request: Req, handler: AbstractResponseToRequestHandler<*>?) {
    request.id = ids.incrementAndGet()
    if (handler != null) handlers[request.id] = handler
    synchronized(lock) { writer?.let { write(it, request) } ?: queue.add(request) }
  }

  private fun write(w: RequestWriter<Req>, request: Req) {
    try { w.writeRequest(request) }
    catch (e: IOException) { LOG.error("Request ${request.id} not sent", e) }
  }

  fun close() {
    stopping = true
    synchronized(lock) {
      try { server?.close(); socket?.close() } catch (_: IOException) {}
    }
  }

  private companion object {
    val LOG = Logger.getInstance(SocketConnection::class.java)
  }
}
