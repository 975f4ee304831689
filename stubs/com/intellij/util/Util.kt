// Stand-in for the host IDE's API: functional types, system properties and the operation failure.
package com.intellij.util

fun interface Function<Param, Result> {
  fun `fun`(param: Param): Result
}

object FunctionUtil {
  @JvmStatic fun <T> id(): Function<T, T> = Function { it }
}

fun interface Processor<T> {
  fun process(t: T): Boolean
}

object SystemProperties {
  @JvmStatic fun getIntProperty(key: String, defaultValue: Int): Int =
    System.getProperty(key)?.trim()?.toIntOrNull() ?: defaultValue
}

class IncorrectOperationException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
  RuntimeException(message, cause)
