// Stand-in for the host IDE's API: the application, which loads the plug-in descriptors
// (META-INF/plugin.xml) the first time it is asked for and keeps their application services.
package com.intellij.openapi.application

import com.intellij.openapi.extensions.ExtensionsArea
import com.intellij.openapi.util.ThrowableComputable

class Application internal constructor() {
  /** Tests of the host set this, as the IDE does when it runs tests. */
  @Volatile var isUnitTestMode = false
  private val serviceImplementations = HashMap<String, Pair<String, ClassLoader>>()
  private val services = HashMap<String, Any>()

  internal fun registerService(serviceInterface: String, implementation: String, loader: ClassLoader) {
    serviceImplementations[serviceInterface] = implementation to loader
  }

  /** The single instance of a service named in a descriptor, created on first use; null for others. */
  @Synchronized
  fun <T> getService(serviceClass: Class<T>): T? {
    services[serviceClass.name]?.let { return serviceClass.cast(it) }
    val (implementation, loader) = serviceImplementations[serviceClass.name] ?: return null
    val service = Class.forName(implementation, true, loader).getDeclaredConstructor().newInstance()
    services[serviceClass.name] = service
    return serviceClass.cast(service)
  }
}

object ApplicationManager {
  @Volatile private var application: Application? = null

  @JvmStatic
  fun getApplication(): Application = application ?: synchronized(this) {
    application ?: Application().also {
      application = it
      ExtensionsArea.loadPlugins(it, ApplicationManager::class.java.classLoader)
    }
  }
}

object ReadAction {
  /**
   * This stub runs the action with no read lock, unlike the IDE, which holds one while it runs.
   */
  @JvmStatic fun <T, E : Throwable> computeBlocking(action: ThrowableComputable<T, E>): T = action.compute()
}
