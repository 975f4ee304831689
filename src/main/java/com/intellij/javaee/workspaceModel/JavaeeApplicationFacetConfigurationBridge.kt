/*
 * Keeps a Java EE application facet's settings in a workspace-model entity builder and produces
 * new entity builders from them on request. Either constructor fills the held builder. After that,
 * init sets the module id and entity source, rename sets the name, and update pulls the entity
 * source and config file items from a changed stored entity. getEntityBuilder combines the held
 * name and module id with the items currently in descriptorsConfiguration. Item changes made there
 * reach the entity only through that call.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.facet.ui.FacetEditorContext
import com.intellij.facet.ui.FacetEditorTab
import com.intellij.facet.ui.FacetValidatorsManager
import com.intellij.javaee.application.facet.JavaeeApplicationFacet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetConfiguration
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.javaee.application.facet.JavaeeFacetEditorValidator
import com.intellij.javaee.module.view.app.JavaeeApplicationFacetEditor
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.util.descriptors.ConfigFileMetaDataProvider
import com.intellij.util.descriptors.toConfigFileItems
import com.intellij.workspaceModel.ide.impl.legacyBridge.facet.FacetConfigurationBridge

class JavaeeApplicationFacetConfigurationBridge private constructor(
  private val javaeeSettingsEntity: JavaeeApplicationSettingsEntityBuilder)
  : JavaeeFacetConfigurationBridge(
  JavaeeApplicationFacetType.getInstance().descriptorsMetaDataProvider as ConfigFileMetaDataProvider),
                                    FacetConfigurationBridge<JavaeeApplicationSettingsEntity, JavaeeApplicationSettingsEntityBuilder>,
                                    JavaeeApplicationFacetConfiguration {
  /**
   * Starts with an empty module id, the facet type's presentable name, no config file items and an
   * anonymous entity source; init overwrites the module id and source.
   */
  constructor() : this(createJavaeeApplicationSettingsEntity(ModuleId(""),
                                                             JavaeeApplicationFacetType.getInstance().presentableName,
                                                             emptyList(),
                                                             object : EntitySource {}))


  /**
   * Copies an existing entity's fields into a new builder and also hands its config file items to
   * the inherited addConfigFileItems.
   */
  constructor(originJavaeeApplicationSettingsEntity: JavaeeApplicationSettingsEntity
  ) : this(createJavaeeApplicationSettingsEntity(originJavaeeApplicationSettingsEntity.moduleId,
                                                 originJavaeeApplicationSettingsEntity.name,
                                                 originJavaeeApplicationSettingsEntity.configFileItems,
                                                 originJavaeeApplicationSettingsEntity.entitySource) {}) {
    addConfigFileItems(originJavaeeApplicationSettingsEntity.configFileItems)
  }

  override fun createEditorTabs(context: FacetEditorContext, validatorsManager: FacetValidatorsManager): Array<FacetEditorTab> {
    // Throws ClassCastException if the editor context holds a facet of another type.
    val facet = context.facet as JavaeeApplicationFacet
    validatorsManager.registerValidator(JavaeeFacetEditorValidator(facet, context))
    val facetEditor = JavaeeApplicationFacetEditor(facet, context, validatorsManager)
    // Returns exactly one tab, and the validator is registered before the editor is built.
    return arrayOf<FacetEditorTab>(facetEditor)
  }

  fun init(moduleEntity: ModuleEntity, entitySource: EntitySource) {
    javaeeSettingsEntity.moduleId = moduleEntity.symbolicId
    javaeeSettingsEntity.entitySource = entitySource
  }

  override fun update(diffEntity: JavaeeApplicationSettingsEntity) {
    javaeeSettingsEntity.entitySource = diffEntity.entitySource
    javaeeSettingsEntity.configFileItems = diffEntity.configFileItems.toMutableList()
    // Assigns the builder's list to descriptorsConfiguration, so getEntityBuilder later reads the
    // updated items back from there.
    descriptorsConfiguration.configFileItems = javaeeSettingsEntity.configFileItems
  }

  /**
   * Builds a new builder on every call instead of returning the held one, and attaches it to the
   * given module builder.
   */
  override fun getEntityBuilder(moduleEntity: ModuleEntityBuilder): JavaeeApplicationSettingsEntityBuilder {
    return createJavaeeApplicationSettingsEntity(javaeeSettingsEntity.moduleId, javaeeSettingsEntity.name,
                                                 descriptorsConfiguration.toConfigFileItems(),
                                                 javaeeSettingsEntity.entitySource) { module = moduleEntity}
  }


  /**
   * Only the name changes; JavaeeApplicationFacetBridge calls this with the facet name during its
   * construction.
   */
  fun rename(newName: String) {
    javaeeSettingsEntity.name = newName
  }
}
