// Stand-in for the host IDE's API: a module's roots and libraries, and the external project systems.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import java.util.WeakHashMap

class ModuleRootModel {
  /** Host side: the URLs of the module's source roots, e.g. file:///work/shop/src. */
  val sourceRootUrls = ArrayList<String>()
  /** The names of the libraries the module depends on. */
  val libraryNames = ArrayList<String>()

  /** The stand-in keeps no test roots, so [includingTests] changes nothing. */
  fun getSourceRootUrls(includingTests: Boolean): Array<String> = sourceRootUrls.toTypedArray()
}

object ModuleRootModificationUtil {
  @JvmStatic fun addModuleLibrary(module: Module, libraryName: String) {
    if (libraryName !in module.rootModel.libraryNames) module.rootModel.libraryNames.add(libraryName)
  }
}

/** Knows which modules are imported from an external project system (Maven, Gradle) rather than set up here. */
class ExternalProjectSystemRegistry {
  private val externalSources = WeakHashMap<Module, String>()

  fun getExternalSource(module: Module): String? = externalSources[module]

  /** Host side: marks a module as managed by the external system [id], or not (null). */
  fun setExternalSource(module: Module, id: String?) {
    if (id == null) externalSources.remove(module) else externalSources[module] = id
  }

  companion object {
    private val INSTANCE = ExternalProjectSystemRegistry()
    @JvmStatic fun getInstance() = INSTANCE
  }
}
