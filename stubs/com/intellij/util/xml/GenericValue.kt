// Stand-in for the host IDE's API: a value read from a model, with its string form.
package com.intellij.util.xml

interface GenericValue<T> {
  fun getValue(): T?
  fun getStringValue(): String?
}
