/*
 * Checks the workspace-model serializer for the javaeeApplication facet and the facet built on its
 * entity. The load helper feeds a configuration element with one deploymentDescriptor into
 * loadEntitiesFromFacetState, which attaches a settings entity to the module builder. The tests
 * then write that entity back to XML, add it to a storage and build a facet on it. They check that
 * facet edits and updates reach the stored entity and the editor tab. A system property decides
 * whether the serializer can be created at all.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.facet.impl.ui.FacetEditorContextBase
import com.intellij.facet.ui.FacetEditorValidator
import com.intellij.javaee.application.facet.JavaeeFacetEditorValidator
import com.intellij.javaee.applicationFacet
import com.intellij.javaee.module.view.app.JavaeeApplicationFacetEditor
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.jps.serialization.impl.CustomFacetRelatedEntitySerializer
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.util.descriptors.ConfigFileItem
import org.jdom.Element
import org.jdom.output.XMLOutputter
import org.jetbrains.jps.model.serialization.facet.FacetState
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import javax.swing.JList

class JavaeeApplicationModuleSettingsSerializerTest {
  /**
   * An entity source with no members, used for every entity made here.
   */
  private val source = object : EntitySource {}
  private val application = ConfigFileItem("application.xml", "file:///shop/META-INF/application.xml")
  private val web = ConfigFileItem("web.xml", "file:///shop/WEB-INF/web.xml")
  /**
   * single() fails unless exactly one serializer is registered for the extension point, and the
   * cast fails if it is of another class.
   */
  private val serializer = CustomFacetRelatedEntitySerializer.EP_NAME.getExtensionList().single() as JavaeeApplicationModuleSettingsSerializer
  private val moduleEntity = ModuleEntityBuilder("shop", source)

  private fun load(): JavaeeApplicationSettingsEntity {
    val configuration = Element("configuration")
    configuration.addContent(Element("deploymentDescriptor").setAttribute("name", application.id).setAttribute("url", application.url))
    // The trailing lambda supplies the entity source for the loaded entities.
    serializer.loadEntitiesFromFacetState(moduleEntity, FacetState("javaeeApplication", "app", configuration)) { source }
    // Loading adds the settings entity as the module's only child.
    return moduleEntity.children.single() as JavaeeApplicationSettingsEntity
  }

  @Test
  fun `settings are loaded from the facet's XML and saved back`() {
    assertEquals("javaeeApplication", serializer.supportedFacetType)
    val entity = load()
    assertEquals(listOf(application), entity.configFileItems)
    assertEquals(ModuleId("shop"), entity.moduleId)
    assertSame(moduleEntity, entity.module)
    val xml = "<configuration><deploymentDescriptor name=\"application.xml\" url=\"${application.url}\" /></configuration>"
    // The descriptor is written with its id as name and its url as url.
    assertEquals(xml, XMLOutputter().outputString(serializer.serialize(entity, Element("configuration"))))
    val builder = entity as JavaeeApplicationSettingsEntityBuilder
    // The entity from load is cast to its builder type, and serializing it through
    // serializeBuilder is expected to give the same XML.
    assertEquals(xml, XMLOutputter().outputString(serializer.serializeBuilder(builder, moduleEntity, Element("configuration"))))
  }

  @Test
  fun `bridge facet keeps the stored entity in step and has the editor tab`() {
    val entity = load()
    val storage = MutableEntityStorage()
    storage.addEntity(moduleEntity)
    val facet = JavaeeApplicationFacetBridgeFactory.createFacet(entity, applicationFacet("bridged").module)
    assertEquals(listOf(application), facet.config.descriptorsConfiguration.configFileItems)

    facet.config.addConfigFileItems(listOf(web))
    facet.config.rename("ear")
    // Facet edits reach the storage only through this call: the renamed entity then lists
    // application before web, in the order they were added.
    facet.updateExistingEntityInStorage(entity, storage)
    val stored = storage.entities(JavaeeApplicationSettingsEntity::class.java).single()
    assertEquals("ear", stored.name)
    assertEquals(listOf(application, web), stored.configFileItems)

    // Updating from a new entity replaces the descriptor list instead of merging it, so only web
    // remains.
    facet.config.update(createJavaeeApplicationSettingsEntity(ModuleId("shop"), "ear", listOf(web), source) as JavaeeApplicationSettingsEntity)
    assertEquals(listOf(web), facet.config.descriptorsConfiguration.configFileItems)

    val validators = ArrayList<FacetEditorValidator>()
    val context = FacetEditorContextBase(facet, ArtifactsStructureConfigurableContext(facet.module.project))
    // The lambda acts as the validators manager and collects every registered validator; the facet
    // is expected to give exactly one tab and one validator.
    val tab = facet.config.createEditorTabs(context) { validator, _ -> validators.add(validator) }.single()
    assertInstanceOf(JavaeeFacetEditorValidator::class.java, validators.single())
    // The editor's list shows each descriptor as "id: url".
    assertEquals("web.xml: ${web.url}", (tab as JavaeeApplicationFacetEditor).createComponent().let { (it as JList<*>).model.getElementAt(0) })
  }

  @Test
  fun `serializer is refused while the bridge is disabled`() {
    System.setProperty("javaee.application.facet.bridge", "false")
    try {
      // With the bridge property false, creating the serializer is refused. The property is
      // cleared in finally so that other tests can still create it.
      assertThrows(ExtensionNotApplicableException::class.java) { JavaeeApplicationModuleSettingsSerializer() }
    }
    finally {
      System.clearProperty("javaee.application.facet.bridge")
    }
  }
}
