// Stand-in for the host IDE's API: a counter that waiters block on until it is back to zero.
package com.intellij.util.concurrency

class Semaphore {
  private val lock = Object()
  private var count = 0

  fun down() = synchronized(lock) { count++ }

  fun up() = synchronized(lock) {
    if (count > 0) count--
    if (count == 0) lock.notifyAll()
  }

  /** Waits until every down() has been matched by up(), at most [timeoutMs]; true when it has. */
  fun waitFor(timeoutMs: Long): Boolean = synchronized(lock) {
    val end = System.currentTimeMillis() + timeoutMs
    while (count > 0) {
      val left = end - System.currentTimeMillis()
      if (left <= 0) return false
      lock.wait(left)
    }
    true
  }
}
