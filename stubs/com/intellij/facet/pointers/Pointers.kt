// Stand-in for the host IDE's API: facet pointers, which name a facet by "moduleName/facetTypeId/facetName"
// and follow it when it is renamed.
package com.intellij.facet.pointers

import com.intellij.facet.Facet
import com.intellij.facet.FacetsProvider
import com.intellij.openapi.Disposable
import com.intellij.openapi.module.ModulesProvider
import com.intellij.openapi.project.Project

class FacetPointer<F> internal constructor(val project: Project, id: String) {
  var id: String = id
    internal set

  val moduleName: String get() = id.substringBefore('/')
  val facetTypeId: String get() = id.substringAfter('/').substringBefore('/')
  val facetName: String get() = FacetPointersManager.getFacetName(id)

  @Suppress("UNCHECKED_CAST")
  fun findFacet(modulesProvider: ModulesProvider, facetsProvider: FacetsProvider): F? {
    val module = modulesProvider.getModule(moduleName) ?: return null
    return facetsProvider.getAllFacets(module).firstOrNull { it.type.stringId == facetTypeId && it.name == facetName } as F?
  }
}

interface FacetPointerListener<F> {
  fun pointerIdChanged(pointer: FacetPointer<F>, oldId: String)
}

class FacetPointersManager(private val project: Project) {
  private val pointers = HashMap<String, FacetPointer<*>>()
  private val listeners = ArrayList<Pair<Class<*>, FacetPointerListener<*>>>()

  /** The pointer for [id], the same one each time until the facet it names is renamed. */
  @Suppress("UNCHECKED_CAST")
  @Synchronized
  fun <F> create(id: String): FacetPointer<F> = pointers.getOrPut(id) { FacetPointer<F>(project, id) } as FacetPointer<F>

  fun <F : Facet<*>> create(facet: F): FacetPointer<F> = create(constructId(facet))

  /**
   * parentDisposable is ignored in this stub, so the listener is never removed; the platform
   * removes it when that disposable is disposed.
   */
  fun <F> addListener(facetClass: Class<F>, listener: FacetPointerListener<F>, parentDisposable: Disposable) {
    synchronized(this) { listeners.add(facetClass to listener) }
  }

  /** Moves the pointer of [oldId], if there is one, to the facet's id now, and tells the listeners. */
  @Suppress("UNCHECKED_CAST")
  internal fun idChanged(facet: Facet<*>, oldId: String) {
    if (oldId == constructId(facet)) return
    val pointer = synchronized(this) {
      pointers.remove(oldId)?.also { it.id = constructId(facet); pointers[it.id] = it }
    } as FacetPointer<Facet<*>>? ?: return
    for ((facetClass, listener) in synchronized(this) { listeners.toList() }) {
      if (facetClass.isInstance(facet)) (listener as FacetPointerListener<Facet<*>>).pointerIdChanged(pointer, oldId)
    }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): FacetPointersManager = project.getService(FacetPointersManager::class.java)

    /** The facet name part of an id: what follows the module name and the facet type. */
    @JvmStatic fun getFacetName(id: String) = id.substringAfter('/').substringAfter('/')

    @JvmStatic fun constructId(facet: Facet<*>) = "${facet.module.name}/${facet.type.stringId}/${facet.name}"
  }
}
