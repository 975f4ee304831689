/*
 * Converts a Java EE application facet between its stored facet state and a workspace settings
 * entity, in both directions. Loading builds a settings entity attached to the module, then fills
 * its config file items from the facet's configuration element. Saving writes those items into the
 * caller's root element, from either a stored entity or a builder.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.jps.serialization.impl.CustomFacetRelatedEntitySerializer
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.util.descriptors.ConfigFileItemSerializer
import org.jdom.Element
import org.jetbrains.jps.model.serialization.facet.FacetState

class JavaeeApplicationModuleSettingsSerializer : CustomFacetRelatedEntitySerializer<JavaeeApplicationSettingsEntity>, ConfigFileItemSerializer {
  /**
   * When the bridge flag is off, construction throws ExtensionNotApplicableException, so the
   * platform skips this extension instead of using it.
   */
  init {
    // The serializer is only registered when the facet bridge is enabled
    if (!JavaeeApplicationFacetBridgeFactory.javaeeApplicationFacetBridgeEnabled) throw ExtensionNotApplicableException.create()
  }

  override val rootEntityType: Class<JavaeeApplicationSettingsEntity>
    get() = JavaeeApplicationSettingsEntity::class.java
  override val supportedFacetType: String
    get() = JavaeeApplicationFacetType.getInstance().stringId

  override fun loadEntitiesFromFacetState(moduleEntity: ModuleEntityBuilder,
                                          facetState: FacetState,
                                          evaluateEntitySource: (FacetState) -> EntitySource) {
    val entitySource = evaluateEntitySource(facetState)
    // The facet's name and the evaluated entity source are passed in, and the entity is linked to
    // the module builder being loaded.
    val entity = JavaeeApplicationSettingsEntityModifications.createJavaeeApplicationSettingsEntity(ModuleId(moduleEntity.name),
                                                                                                    facetState.name,
                                                                                                    emptyList(),
                                                                                                    entitySource) {
      module = moduleEntity
    }
    val facetConfiguration = facetState.configuration
    // Config file items are filled only after the entity exists, from the facet's configuration
    // element.
    entity.configFileItems = facetConfiguration.deserializeConfigFiles()
  }

  /**
   * Items are appended to the given root element, and that same element is returned rather than a
   * new one.
   */
  override fun serialize(entity: JavaeeApplicationSettingsEntity, rootElement: Element): Element {
    entity.configFileItems.serializeConfigFiles(rootElement)
    return rootElement
  }

  override fun serializeBuilder(entity: WorkspaceEntity.Builder<out JavaeeApplicationSettingsEntity>,
                                module: ModuleEntity,
                                rootElement: Element): Element {
    // The cast expects this concrete builder type, so any other builder implementation throws
    // ClassCastException here.
    val builder = entity as JavaeeApplicationSettingsEntityBuilder
    builder.configFileItems.serializeConfigFiles(rootElement)
    return rootElement
  }
}
