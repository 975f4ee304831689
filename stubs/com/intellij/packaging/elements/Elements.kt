// Stand-in for the host IDE's API: the elements of an artifact's layout.
package com.intellij.packaging.elements

import com.intellij.facet.FacetsProvider
import com.intellij.facet.FacetManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModulesProvider
import com.intellij.openapi.project.Project
import com.intellij.packaging.artifacts.ArtifactModel
import com.intellij.packaging.impl.elements.DirectoryPackagingElement

open class PackagingElementType<E : PackagingElement<*>>(val id: String, val presentableName: String)

abstract class PackagingElement<S>(val type: PackagingElementType<*>) {
  abstract fun getState(): S
  abstract fun loadState(state: S)
  abstract fun isEqualTo(element: PackagingElement<*>): Boolean
}

/** An element holding other elements, like a directory of the layout. */
abstract class CompositePackagingElement<S>(type: PackagingElementType<*>) : PackagingElement<S>(type) {
  private val children = ArrayList<PackagingElement<*>>()

  fun getChildren(): List<PackagingElement<*>> = children.toList()

  /** Adds [child] unless an equal element is there already, and returns the one in the layout. */
  @Suppress("UNCHECKED_CAST")
  fun <T : PackagingElement<*>> addOrFindChild(child: T): T =
    children.firstOrNull { it.isEqualTo(child) } as T? ?: child.also { children.add(it) }
}

/** What the elements of a layout resolve against: the project's modules, facets and artifacts. */
interface PackagingElementResolvingContext {
  val project: Project
  val artifactModel: ArtifactModel
  val modulesProvider: ModulesProvider get() = ModulesProvider { ModuleManager.getInstance(project).findModuleByName(it) }
  val facetsProvider: FacetsProvider get() = FacetsProvider { FacetManager.getInstance(it).getAllFacets() }
}

class PackagingElementFactory private constructor() {
  /** The directory at [path] below [root] ("/" is the root itself), made where it is missing. */
  fun getOrCreateDirectory(root: CompositePackagingElement<*>, path: String): CompositePackagingElement<*> =
    path.split('/').filter { it.isNotEmpty() }.fold(root) { parent, name -> parent.addOrFindChild(DirectoryPackagingElement(name)) }

  companion object {
    private val INSTANCE = PackagingElementFactory()
    @JvmStatic fun getInstance() = INSTANCE
  }
}
