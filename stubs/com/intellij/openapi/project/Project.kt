// Stand-in for the host IDE's API: projects, their services and dumb mode.
package com.intellij.openapi.project

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.ex.dummy.DummyCachingFileSystem

open class Project(val name: String, val basePath: String?) : UserDataHolderBase(), Disposable {
  private val services = HashMap<Class<*>, Any>()

  /** Identifies the project among the open ones, as virtual file paths refer to it. */
  fun getLocationHash(): String = name + Integer.toHexString((basePath ?: name).hashCode())

  /** The project's single instance of a project service: a class with a constructor taking the project. */
  @Synchronized
  fun <T : Any> getService(serviceClass: Class<T>): T =
    serviceClass.cast(services[serviceClass] ?: serviceClass.getDeclaredConstructor(Project::class.java).newInstance(this)
      .also { services[serviceClass] = it })
}

object ProjectManager {
  /** Host side: opens a project, telling the caching virtual file systems as the IDE does. */
  @JvmStatic
  fun openProject(name: String, basePath: String?): Project {
    val project = Project(name, basePath)
    VirtualFileManager.getInstance().getFileSystems().filterIsInstance<DummyCachingFileSystem<*>>().forEach { it.onProjectOpened(project) }
    return project
  }
}

class DumbService(private val project: Project) {
  private val lock = Object()

  /** Host side: while true, indexes are being built and the project is dumb. */
  var isDumb = false
    set(value) = synchronized(lock) { field = value; lock.notifyAll() }

  /** Waits until the project is smart again, at most [timeoutMs]; true when it is. */
  fun waitForSmartMode(timeoutMs: Long): Boolean = synchronized(lock) {
    val end = System.currentTimeMillis() + timeoutMs
    while (isDumb && System.currentTimeMillis() < end) lock.wait(maxOf(1, end - System.currentTimeMillis()))
    !isDumb
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): DumbService = project.getService(DumbService::class.java)
    @JvmStatic fun isDumb(project: Project) = getInstance(project).isDumb
  }
}
