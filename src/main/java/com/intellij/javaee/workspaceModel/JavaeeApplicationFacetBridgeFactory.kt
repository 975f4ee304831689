package com.intellij.javaee.workspaceModel

import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.module.Module

/**
 * Builds application facets backed by settings entities. The property is read on every access; any
 * value but true, ignoring case, turns the bridge off.
 */
object JavaeeApplicationFacetBridgeFactory {
  /**
   * Whether application facets keep their settings in the project model; on unless the system property
   * javaee.application.facet.bridge is false.
   */
  @JvmStatic
  val javaeeApplicationFacetBridgeEnabled: Boolean
    get() = System.getProperty("javaee.application.facet.bridge", "true").toBoolean()

  /**
   * The facet of a settings entity loaded from the project model.
   */
  fun createFacet(entity: JavaeeApplicationSettingsEntity, module: Module): JavaeeApplicationFacetBridge =
    JavaeeApplicationFacetBridge(JavaeeApplicationFacetType.getInstance(), module, entity.name,
                                 JavaeeApplicationFacetConfigurationBridge(entity), null)
}
