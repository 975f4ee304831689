// Stand-in for the host IDE's API: facets, facet types and the facets of a module.
package com.intellij.facet

import com.intellij.facet.pointers.FacetPointersManager
import com.intellij.facet.ui.FacetEditorContext
import com.intellij.facet.ui.FacetEditorTab
import com.intellij.facet.ui.FacetValidatorsManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.UserDataHolderBase

class FacetTypeId<F : Facet<*>>(private val debugName: String) {
  override fun toString() = debugName
}

interface FacetConfiguration {
  fun createEditorTabs(context: FacetEditorContext, validatorsManager: FacetValidatorsManager): Array<FacetEditorTab>
}

abstract class FacetType<F : Facet<*>, C : FacetConfiguration>(val id: FacetTypeId<F>, val stringId: String, val presentableName: String) {
  abstract fun createDefaultConfiguration(): C
  abstract fun createFacet(module: Module, name: String, configuration: C, underlyingFacet: Facet<*>?): F

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<FacetType<*, *>>("com.intellij.facetType")

    /** The registered facet type of this class. */
    @JvmStatic fun <T : FacetType<*, *>> findInstance(facetTypeClass: Class<T>): T =
      EP_NAME.findExtension(facetTypeClass) ?: error("Facet type not registered: $facetTypeClass")
  }
}

open class Facet<C : FacetConfiguration>(val type: FacetType<*, *>, val module: Module, name: String, val configuration: C,
                                         val underlyingFacet: Facet<*>?) : UserDataHolderBase() {
  val typeId: FacetTypeId<*> get() = type.id

  /** Renaming tells the facet pointers of the project, which pass the old id on to their listeners. */
  var name: String = name
    set(value) {
      val oldId = FacetPointersManager.constructId(this)
      field = value
      FacetPointersManager.getInstance(module.project).idChanged(this, oldId)
    }
}

class FacetManager internal constructor(private val module: Module) {
  private val facets = ArrayList<Facet<*>>()

  fun getAllFacets(): Array<Facet<*>> = facets.toTypedArray()

  /** Host side: adds a facet of [type] with its default configuration, as the facet settings do. */
  fun <F : Facet<*>, C : FacetConfiguration> addFacet(type: FacetType<F, C>, name: String, underlying: Facet<*>?): F =
    type.createFacet(module, name, type.createDefaultConfiguration(), underlying).also { facets.add(it) }

  companion object {
    @JvmStatic fun getInstance(module: Module): FacetManager = module.facetManager
  }
}

fun interface FacetsProvider {
  fun getAllFacets(module: Module): Array<Facet<*>>
}
