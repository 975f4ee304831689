// Stand-in for the host IDE's API: loads the entities of a facet from the facet's XML state and writes them back.
package com.intellij.platform.workspace.jps.serialization.impl

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import org.jdom.Element
import org.jetbrains.jps.model.serialization.facet.FacetState

interface CustomFacetRelatedEntitySerializer<T : WorkspaceEntity> {
  val rootEntityType: Class<T>
  val supportedFacetType: String

  fun loadEntitiesFromFacetState(moduleEntity: ModuleEntityBuilder, facetState: FacetState, evaluateEntitySource: (FacetState) -> EntitySource)
  fun serialize(entity: T, rootElement: Element): Element
  fun serializeBuilder(entity: WorkspaceEntity.Builder<out T>, module: ModuleEntity, rootElement: Element): Element

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<CustomFacetRelatedEntitySerializer<*>>("com.intellij.workspaceModel.customFacetRelatedEntitySerializer")
  }
}
