/*
 * Checks packaging elements that refer to a facet through a facet pointer. The saved state keeps
 * the pointer's id, and loading that state into a new element gives the same pointer, an equal
 * element and the facet itself. Elements are compared by class and pointer, and elements without a
 * pointer never count as equal.
 */
package com.intellij.javaee.ui.packaging

import com.intellij.javaee.applicationFacet
import com.intellij.javaee.artifact.JavaeeArtifactUtil
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class FacetPackagingElementBaseTest {
  private val facet = applicationFacet("packaged")
  private val project = facet.module.project

  @Test
  fun `state keeps the facet id and loads it back as a pointer that finds the facet`() {
    val element = JavaeeArtifactUtil.getInstance().createFacetResourcesElement(facet) as FacetPackagingElementBase
    // The id has the form module/facet type/facet name: module packaged, type javaeeApplication,
    // name app.
    assertEquals("packaged/javaeeApplication/app", element.getState().facetId)
    val loaded = JavaeeFacetResourcesPackagingElement(project, null)
    loaded.loadState(element.getState())
    // The pointers manager hands out one pointer per id, so the loaded element holds the very
    // pointer of the original.
    assertEquals(element.facetPointer, loaded.facetPointer)
    assertTrue(loaded.isEqualTo(element))
    assertEquals(facet, loaded.findFacet(ArtifactsStructureConfigurableContext(project)))
  }

  @Test
  fun `equal only by class and pointer, never without a pointer`() {
    val resources = JavaeeArtifactUtil.getInstance().createFacetResourcesElement(facet)
    val classes = JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(facet, ArtifactsStructureConfigurableContext(project))
    assertFalse(classes.isEqualTo(resources))
    val empty = JavaeeFacetResourcesPackagingElement(project, null)
    assertNull(empty.getState().facetId)
    assertNull(empty.findFacet(ArtifactsStructureConfigurableContext(project)))
    // Two elements without a pointer are still unequal, even to each other.
    assertFalse(empty.isEqualTo(JavaeeFacetResourcesPackagingElement(project, null)))
  }
}
