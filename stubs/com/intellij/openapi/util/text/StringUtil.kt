// Stand-in for the host IDE's API: string helpers.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic fun isEmpty(s: String?) = s.isNullOrEmpty()
  @JvmStatic fun isNotEmpty(s: String?) = !s.isNullOrEmpty()
  @JvmStatic fun notNullize(s: String?) = s ?: ""
  @JvmStatic fun capitalize(s: String) = s.replaceFirstChar { it.uppercaseChar() }

  /** Escapes the characters that a Java string literal cannot hold as they are. */
  @JvmStatic fun escapeStringCharacters(s: String): String = buildString {
    for (c in s) {
      when (c) {
        '\n' -> append("\\n"); '\t' -> append("\\t"); '\r' -> append("\\r"); '\b' -> append("\\b")
        '\u000c' -> append("\\f"); '"' -> append("\\\""); '\\' -> append("\\\\")
        else -> if (c < ' ') append(String.format("\\u%04x", c.code)) else append(c)
      }
    }
  }
}
