/*
 * Backs a Java EE application facet with a workspace-model settings entity. Construction copies
 * the facet name into the facet's JavaeeApplicationFacetConfigurationBridge. When the stored
 * entity needs refreshing, that configuration produces a fresh builder, and its fields are copied
 * onto the existing entity inside a module modification.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.facet.Facet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetConfiguration
import com.intellij.javaee.application.facet.JavaeeApplicationFacetImpl
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.module.Module
import com.intellij.platform.workspace.jps.entities.modifyModuleEntity
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.workspaceModel.ide.impl.legacyBridge.facet.FacetBridge

class JavaeeApplicationFacetBridge(
  facetType: JavaeeApplicationFacetType,
  module: Module,
  name: String,
  configuration: JavaeeApplicationFacetConfiguration,
  underlyingFacet: Facet<*>?
) : JavaeeApplicationFacetImpl(facetType, module, name, configuration, underlyingFacet), FacetBridge<JavaeeApplicationSettingsEntity, JavaeeApplicationSettingsEntityBuilder> {

  /**
   * Casts on every read, so a configuration of another type fails here with ClassCastException.
   */
  override val config: JavaeeApplicationFacetConfigurationBridge
    get() = configuration as JavaeeApplicationFacetConfigurationBridge

  init {
    config.rename(name)
  }

  override fun updateExistingEntityInStorage(existingFacetEntity: JavaeeApplicationSettingsEntity,
                                             mutableStorage: MutableEntityStorage) {
    // The !! throws if the entity's module id no longer resolves in this storage.
    val moduleEntity = mutableStorage.resolve(existingFacetEntity.moduleId)!!
    mutableStorage.modifyModuleEntity(moduleEntity) {
      val javaeeSettingsEntity = config.getEntityBuilder(this)
      mutableStorage.modifyJavaeeApplicationSettingsEntity(existingFacetEntity) {
        name = javaeeSettingsEntity.name
        // Copied into a new list so the stored entity does not keep the builder's list.
        configFileItems = javaeeSettingsEntity.configFileItems.toMutableList()
        moduleId = javaeeSettingsEntity.moduleId
        // Links the entity to the module builder being modified in the enclosing block.
        module = this@modifyModuleEntity
      }
    }
  }
}
