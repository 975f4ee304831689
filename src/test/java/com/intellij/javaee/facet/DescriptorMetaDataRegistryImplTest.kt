/*
 * Tests the registry that collects the application facet's descriptor metadata from
 * DescriptorMetaDataProvider extensions. ApplicationDescriptors registers one metadata item for
 * the facet, with or without a server, and removes it again through the unregistrar; its default
 * instance supplies application.xml. The second test registers two more providers at run time. It
 * then checks that the general list and the server list grow with those providers and shrink again
 * once they are removed.
 */
package com.intellij.javaee.facet

import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration
import com.intellij.javaee.appServers.facet.DescriptorMetaDataProvider
import com.intellij.javaee.application.facet.JavaeeApplicationFacet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.util.descriptors.ConfigFileMetaData
import com.intellij.util.descriptors.ConfigFileMetaDataProvider
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class DescriptorMetaDataRegistryImplTest {
  /** Another plug-in's provider, registered in the test descriptor (src/test/resources/META-INF/plugin.xml). */
  open class ApplicationDescriptors(private val server: AppServerIntegration? = null, private val metaData: ConfigFileMetaData = APPLICATION_XML)
    : DescriptorMetaDataProvider() {
    /**
     * With a null server the metadata goes into the facet's general list. With a server it appears
     * only under that server, as the second test checks.
     */
    override fun registerDescriptors(registry: MetaDataRegistry) = registry.register(JavaeeApplicationFacet.ID, server, metaData)
    override fun unregisterDescriptors(unregistrar: Unregistrar) = unregistrar.unregister(JavaeeApplicationFacet.ID, server, metaData)
  }

  /**
   * This provider is read once per test instance, and the later assertions show that it reflects
   * extensions added afterwards.
   */
  private val provider = DescriptorMetaDataRegistry.getInstance().getProvider(JavaeeApplicationFacet.ID)

  @Test
  fun `metadata of a descriptor's provider is the facet type's descriptors metadata`() {
    val facetTypeProvider: ConfigFileMetaDataProvider = JavaeeApplicationFacetType.getInstance().descriptorsMetaDataProvider
    // assertSame checks that the facet type's provider returns the very instance that was
    // registered, not an equal copy.
    assertSame(APPLICATION_XML, facetTypeProvider.findMetaData("application.xml"))
  }

  @Test
  fun `providers added and removed at run time, with and without a server`() {
    val server = object : AppServerIntegration {}
    val serverDescriptor = ConfigFileMetaData("Server descriptor", "server.xml", "server.xml")
    val general = ApplicationDescriptors(null, ConfigFileMetaData("Web descriptor", "web.xml", "web.xml"))
    val forServer = ApplicationDescriptors(server, serverDescriptor)
    DescriptorMetaDataProvider.EXTENSION_POINT.registerExtension(general)
    DescriptorMetaDataProvider.EXTENSION_POINT.registerExtension(forServer)
    // The general list holds application.xml first, then web.xml. The server's descriptor is not
    // in this list.
    assertEquals(listOf("application.xml", "web.xml"), provider.getMetaData().map { it.id })
    assertArrayEquals(arrayOf(serverDescriptor), provider.getMetaData(server))
    DescriptorMetaDataProvider.EXTENSION_POINT.unregisterExtension(general)
    DescriptorMetaDataProvider.EXTENSION_POINT.unregisterExtension(forServer)
    // After both are unregistered, only application.xml remains and the server list is empty.
    assertEquals(listOf("application.xml"), provider.getMetaData().map { it.id })
    assertEquals(0, provider.getMetaData(server).size)
  }

  companion object {
    /**
     * This is one shared instance, so the lookup in the first test can be checked by identity.
     */
    val APPLICATION_XML = ConfigFileMetaData("Application descriptor", "application.xml", "application.xml")
  }
}
