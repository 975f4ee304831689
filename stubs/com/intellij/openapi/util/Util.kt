// Stand-in for the host IDE's API: keys and user data, references, comparisons and small functional types.
package com.intellij.openapi.util

class Key<T> private constructor(private val name: String) {
  override fun toString() = name

  companion object {
    @JvmStatic fun <T> create(name: String): Key<T> = Key(name)
  }
}

interface UserDataHolder {
  fun <T> getUserData(key: Key<T>): T?
  fun <T> putUserData(key: Key<T>, value: T?)
}

open class UserDataHolderBase : UserDataHolder {
  private val userData = HashMap<Key<*>, Any?>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = synchronized(userData) { userData[key] as T? }

  override fun <T> putUserData(key: Key<T>, value: T?) {
    synchronized(userData) { if (value == null) userData.remove(key) else userData[key] = value }
  }
}

class Ref<T> @JvmOverloads constructor(@Volatile private var value: T? = null) {
  fun get(): T? = value
  fun set(value: T?) { this.value = value }
  fun isNull() = value == null
}

fun interface Condition<T> {
  fun value(t: T): Boolean
}

fun interface ThrowableComputable<T, E : Throwable> {
  fun compute(): T
}

object Comparing {
  /** True when both collections hold the same elements the same number of times, in any order. */
  @JvmStatic fun <T> haveEqualElements(a: Collection<T>, b: Collection<T>): Boolean =
    a.size == b.size && a.groupingBy { it }.eachCount() == b.groupingBy { it }.eachCount()
}

class NlsContexts {
  @Retention(AnnotationRetention.BINARY)
  annotation class Label
}
