// Stand-in for the host IDE's API: a file system of non-physical files, found by path in the open
// projects and kept in a cache until it is cleared.
package com.intellij.openapi.vfs.ex.dummy

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFilePropertyEvent
import com.intellij.openapi.vfs.VirtualFileSystem
import java.util.concurrent.ConcurrentHashMap

abstract class DummyCachingFileSystem<T : VirtualFile>(protocol: String) : VirtualFileSystem(protocol) {
  private val projects = ConcurrentHashMap<String, Project>()
  private val cache = ConcurrentHashMap<String, T>()

  open fun onProjectOpened(project: Project) {
    projects[project.getLocationHash()] = project
  }

  fun getProject(projectId: String): Project? = projects[projectId]

  abstract fun findFileByPathInner(path: String): T?

  override fun findFileByPath(path: String): T? = cache[path] ?: findFileByPathInner(path)?.also { cache[path] = it }

  fun clearCache() = cache.clear()

  protected abstract fun doRenameFile(vFile: VirtualFile, newName: String)

  override fun renameFile(requestor: Any?, vFile: VirtualFile, newName: String) {
    val oldName = vFile.getName()
    beforeFileRename(vFile, requestor, oldName, newName)
    doRenameFile(vFile, newName)
    clearCache()
    fileRenamed(vFile, requestor, oldName, newName)
  }

  fun beforeFileRename(file: VirtualFile, requestor: Any?, oldName: String, newName: String) =
    VirtualFileManager.getInstance().fireBeforePropertyChange(VirtualFilePropertyEvent(requestor, file, "name", oldName, newName))

  fun fileRenamed(file: VirtualFile, requestor: Any?, oldName: String, newName: String) =
    VirtualFileManager.getInstance().firePropertyChanged(VirtualFilePropertyEvent(requestor, file, "name", oldName, newName))

  companion object {
    /** Makes a name fit in one path segment: '/' (and '%', the escape) become %2F and %25. */
    @JvmStatic fun escapeSlash(name: String) = name.replace("%", "%25").replace("/", "%2F")
    @JvmStatic fun unescapeSlash(name: String) = name.replace("%2F", "/").replace("%25", "%")
  }
}
