// Stand-in for the host IDE's API: deployment descriptors: their kinds (metadata), the files of a facet, and
// the XML form of those files in the facet's configuration.
package com.intellij.util.descriptors

import org.jdom.Element

class ConfigFileMetaData(val title: String, val id: String, val fileName: String)

interface ConfigFileMetaDataProvider {
  fun getMetaData(): Array<ConfigFileMetaData>
  fun findMetaData(id: String): ConfigFileMetaData? = getMetaData().firstOrNull { it.id == id }
}

/** One descriptor file: the id of its metadata and its URL. */
data class ConfigFileItem(val id: String, val url: String)

/** The descriptor files of a facet, of the kinds that [metaDataProvider] knows. */
class ConfigFileInfoSet(val metaDataProvider: ConfigFileMetaDataProvider) {
  var configFileItems: List<ConfigFileItem> = emptyList()
}

fun ConfigFileInfoSet.toConfigFileItems(): List<ConfigFileItem> = configFileItems.toList()

/** Descriptor files as `<deploymentDescriptor name="id" url="..."/>` children of a configuration element. */
interface ConfigFileItemSerializer {
  fun Element.deserializeConfigFiles(): MutableList<ConfigFileItem> =
    getChildren(TAG).map { ConfigFileItem((it as Element).getAttributeValue("name"), it.getAttributeValue("url")) }.toMutableList()

  fun List<ConfigFileItem>.serializeConfigFiles(rootElement: Element) {
    for (item in this) rootElement.addContent(Element(TAG).setAttribute("name", item.id).setAttribute("url", item.url))
  }

  companion object {
    private const val TAG = "deploymentDescriptor"
  }
}
