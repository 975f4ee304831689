package com.intellij.javaee.workspaceModel

import com.intellij.util.descriptors.ConfigFileInfoSet
import com.intellij.util.descriptors.ConfigFileItem
import com.intellij.util.descriptors.ConfigFileMetaDataProvider

/**
 * The configuration of a Java EE facet kept in the project model: its deployment descriptors, of the kinds that the
 * metadata provider knows.
 */
abstract class JavaeeFacetConfigurationBridge(metaDataProvider: ConfigFileMetaDataProvider) {
  val descriptorsConfiguration = ConfigFileInfoSet(metaDataProvider)

  fun addConfigFileItems(items: List<ConfigFileItem>) {
    // Appends to the items already there. Nothing is removed or deduplicated.
    descriptorsConfiguration.configFileItems += items
  }
}
