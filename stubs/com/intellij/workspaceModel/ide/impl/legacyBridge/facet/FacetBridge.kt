// Stand-in for the host IDE's API: a facet, and its configuration, kept in step with a settings entity of the project model.
package com.intellij.workspaceModel.ide.impl.legacyBridge.facet

import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity

interface FacetBridge<T : WorkspaceEntity, M : WorkspaceEntity.Builder<T>> {
  val config: FacetConfigurationBridge<T, M>

  fun updateExistingEntityInStorage(existingFacetEntity: T, mutableStorage: MutableEntityStorage)
}

interface FacetConfigurationBridge<T : WorkspaceEntity, M : WorkspaceEntity.Builder<T>> {
  fun update(diffEntity: T)
  fun getEntityBuilder(moduleEntity: ModuleEntityBuilder): M
}
