// Stand-in for the host IDE's API: the properties of wizard steps.
package com.intellij.openapi.observable.properties

class PropertyGraph {
  /** A property whose value is computed by [initial] when first read, unless it was set before. */
  fun <T> lazyProperty(initial: () -> T) = GraphProperty(initial)
}

class GraphProperty<T>(initial: () -> T) {
  private var value = lazy(initial)

  fun get(): T = value.value

  /**
   * Setting tells no listeners here, unlike the IDE's property, which notifies them.
   */
  fun set(value: T) {
    this.value = lazyOf(value)
  }
}
