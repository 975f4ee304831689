// Stand-in for the host IDE's API: values written in quotes.
package com.intellij.util.xml.converters

object QuotedValueConverter {
  /** The text without the quotes (double or single) around it, if it has them. */
  @JvmStatic fun unquote(text: String?): String? =
    if (text != null && text.length > 1 && text[0] in "\"'" && text.last() == text[0]) text.substring(1, text.length - 1) else text
}
