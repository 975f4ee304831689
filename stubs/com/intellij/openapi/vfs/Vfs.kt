// Stand-in for the host IDE's API: virtual files, their file systems and the listeners of their changes.
package com.intellij.openapi.vfs

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.CopyOnWriteArrayList

abstract class VirtualFile : UserDataHolderBase() {
  abstract fun getName(): String
  abstract fun getPath(): String
  abstract fun getFileSystem(): VirtualFileSystem

  /**
   * Renaming to the current name still reaches renameFile and fires events here; the platform
   * returns early then, and rejects invalid names with an IOException.
   */
  fun rename(requestor: Any?, newName: String) = getFileSystem().renameFile(requestor, this, newName)
}

abstract class VirtualFileSystem(val protocol: String) {
  abstract fun findFileByPath(path: String): VirtualFile?
  abstract fun renameFile(requestor: Any?, vFile: VirtualFile, newName: String)
}

class VirtualFilePropertyEvent(val requestor: Any?, val file: VirtualFile, val propertyName: String, val oldValue: Any?, val newValue: Any?)

interface VirtualFileListener {
  fun beforePropertyChange(event: VirtualFilePropertyEvent) {}
  fun propertyChanged(event: VirtualFilePropertyEvent) {}
}

class VirtualFileManager private constructor() {
  private val listeners = CopyOnWriteArrayList<VirtualFileListener>()

  /** The file systems registered by plug-ins under com.intellij.virtualFileSystem. */
  fun getFileSystems(): List<VirtualFileSystem> = FILE_SYSTEMS.getExtensionList()
  fun getFileSystem(protocol: String): VirtualFileSystem? = getFileSystems().firstOrNull { it.protocol == protocol }

  fun addVirtualFileListener(listener: VirtualFileListener) = listeners.add(listener)
  fun removeVirtualFileListener(listener: VirtualFileListener) = listeners.remove(listener)

  fun fireBeforePropertyChange(event: VirtualFilePropertyEvent) = listeners.forEach { it.beforePropertyChange(event) }
  fun firePropertyChanged(event: VirtualFilePropertyEvent) = listeners.forEach { it.propertyChanged(event) }

  companion object {
    private val FILE_SYSTEMS = ExtensionPointName<VirtualFileSystem>("com.intellij.virtualFileSystem")
    private val INSTANCE = VirtualFileManager()
    @JvmStatic fun getInstance() = INSTANCE
  }
}

object VfsUtilCore {
  /** file:///a/b gives /a/b: the URL without its protocol part. */
  @JvmStatic fun urlToPath(url: String?): String = url?.substringAfter("://") ?: ""
}
