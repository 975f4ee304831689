// Stand-in for the host IDE's API: modules of a project, with their roots and facets.
package com.intellij.openapi.module

import com.intellij.facet.FacetManager
import com.intellij.facet.pointers.FacetPointersManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootModel
import com.intellij.openapi.util.UserDataHolderBase

class Module internal constructor(name: String, val project: Project) : UserDataHolderBase() {
  val rootModel = ModuleRootModel()
  internal val facetManager = FacetManager(this)

  /** Renaming changes the ids of the module's facet pointers, and their listeners are told. */
  var name: String = name
    set(value) {
      val facets = facetManager.getAllFacets().associateWith { FacetPointersManager.constructId(it) }
      field = value
      facets.forEach { (facet, oldId) -> FacetPointersManager.getInstance(project).idChanged(facet, oldId) }
    }
}

class ModuleManager(private val project: Project) {
  private val modules = ArrayList<Module>()

  fun findModuleByName(name: String): Module? = modules.firstOrNull { it.name == name }

  /** Host side: adds a module to the project. */
  fun newModule(name: String): Module = Module(name, project).also { modules.add(it) }

  companion object {
    @JvmStatic fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }
}

fun interface ModulesProvider {
  fun getModule(name: String): Module?
}
