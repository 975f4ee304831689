/*
 * Checks a settings panel that shows one checkbox for each source root URL of a facet's module and
 * compares the ticked ones with a stored list. The anonymous subclass swaps the stored list for
 * the mutable configured field and exposes the URL-to-checkbox map and the list rebuild. Each test
 * then drives the panel only through reset, clicks and refresh on the shared roots collection.
 */
package com.intellij.javaee.module.view

import com.intellij.facet.impl.ui.FacetEditorContextBase
import com.intellij.javaee.applicationFacet
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.File

class SourceRootsSelectorConfigurableTest {
  private val facet = applicationFacet("rooted")
  /**
   * This is the module's live source-root collection. Tests add URLs to it before reset so that
   * the panel builds a checkbox for each of them.
   */
  private val roots = facet.module.rootModel.sourceRootUrls
  private val configurable = object : SourceRootsSelectorConfigurable(FacetEditorContextBase(facet, ArtifactsStructureConfigurableContext(facet.module.project)), "Roots") {
    // Only gen is stored at first, so after reset gen is ticked and src is not.
    var configured = listOf("file:///shop/gen")
    override fun getSourceRootsConfiguration() = configured
    fun boxes() = myUrl2CheckBox.mapValues { it.value.isSelected }
    fun refresh() = updateRootsList()
  }

  @Test
  fun `one checkbox per root, checked where configured`() {
    roots.addAll(listOf("file:///shop/src", "file:///shop/gen"))
    configurable.reset()
    assertEquals(mapOf("file:///shop/src" to false, "file:///shop/gen" to true), configurable.boxes())
    // The label is the URL's local path. It is built through File so that the separator matches
    // the running OS.
    assertEquals(File("/shop/src").path, configurable.myUrl2CheckBox.getValue("file:///shop/src").text)
    assertFalse(configurable.isModified())
    configurable.myUrl2CheckBox.getValue("file:///shop/src").doClick()
    assertTrue(configurable.isModified())
    // Ticked roots come back in the order of the module's roots, not in the order they were
    // clicked.
    assertEquals(listOf("file:///shop/src", "file:///shop/gen"), configurable.configuredRoots)
    configurable.configured = listOf("file:///shop/gen", "file:///shop/src")
    // The comparison ignores order: the ticked {src, gen} matches the stored [gen, src], so
    // nothing counts as modified.
    assertFalse(configurable.isModified())
  }

  @Test
  fun `the panel stays low, roots follow the module and unsaved choices survive`() {
    roots.addAll(listOf("file:///shop/src", "file:///shop/gen") + (1..30).map { "file:///shop/src$it" })
    configurable.reset()
    // With 32 roots the preferred height is still 200, so the panel does not grow with the number
    // of roots.
    assertEquals(200, configurable.createComponent()!!.preferredSize.height)
    configurable.myUrl2CheckBox.getValue("file:///shop/src").doClick()
    roots.remove("file:///shop/gen")
    roots.add("file:///shop/test")
    configurable.refresh()
    val boxes = configurable.boxes()
    // After refresh, src keeps its unsaved tick, gen's checkbox is gone (null), and the new test
    // root is unticked because it is not stored.
    assertEquals(listOf(true, null, false), listOf("src", "gen", "test").map { boxes["file:///shop/$it"] })
  }
}
