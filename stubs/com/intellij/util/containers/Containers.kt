// Stand-in for the host IDE's API: collection helpers.
package com.intellij.util.containers

import com.intellij.openapi.util.Condition
import com.intellij.util.Function

object ContainerUtil {
  @JvmStatic fun <T> addIfNotNull(result: MutableCollection<in T>, element: T?) {
    if (element != null) result.add(element)
  }

  @JvmStatic fun <T> find(iterable: Iterable<T>, condition: Condition<in T>): T? = iterable.firstOrNull { condition.value(it) }

  @JvmStatic fun <T> find(array: Array<T>, condition: Condition<in T>): T? = array.firstOrNull { condition.value(it) }

  @JvmStatic fun <T, V : Any> mapNotNull(collection: Collection<T>, mapping: Function<in T, out V?>): List<V> =
    collection.mapNotNull { mapping.`fun`(it) }
}

/**
 * Both filters copy the matching items into a new list at once, unlike the IntelliJ Platform's
 * JBIterable, whose filters are lazy views.
 */
class JBIterable<E> private constructor(private val items: Iterable<E>) : Iterable<E> by items {
  fun <T> filter(type: Class<T>): JBIterable<T> = JBIterable(items.filterIsInstance(type))
  fun filter(condition: Condition<in E>): JBIterable<E> = JBIterable(items.filter { condition.value(it) })
  fun toList(): List<E> = items.toList()

  companion object {
    @JvmStatic fun <E> from(items: Iterable<E>?): JBIterable<E> = JBIterable(items ?: emptyList())
  }
}
