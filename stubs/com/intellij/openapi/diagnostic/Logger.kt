// Stand-in for the host IDE's API: the log, written through java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

/**
 * Unlike the platform's abstract Logger, this one always uses java.util.logging.
 */
class Logger private constructor(name: String) {
  private val log = java.util.logging.Logger.getLogger(name)

  fun debug(message: String?) = log.fine(message)
  fun warn(message: String?) = log.warning(message)
  fun error(message: String?) = log.severe(message)
  fun error(t: Throwable) = log.log(Level.SEVERE, t.message, t)
  fun error(message: String?, t: Throwable?) = log.log(Level.SEVERE, message, t)

  companion object {
    @JvmStatic fun getInstance(cls: Class<*>) = Logger("#" + cls.name)
    @JvmStatic fun getInstance(category: String) = Logger(category)
  }
}
