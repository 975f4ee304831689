/*
 * Tests the facet editor's validator, which reports when the facet's resources are in no artifact
 * and offers a quick fix. Each test builds a fresh facet "app" in project "validated" and an
 * artifacts context over that project. Running the fix either creates an artifact or puts a popup
 * on the given panel. chooseInPopup clicks the popup item with the given text. resources lists the
 * facet-resources elements directly under an artifact's root, and each test checks inclusion with
 * it.
 */
package com.intellij.javaee.application.facet

import com.intellij.facet.impl.ui.FacetEditorContextBase
import com.intellij.javaee.applicationFacet
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext
import com.intellij.packaging.artifacts.Artifact
import com.intellij.packaging.impl.elements.ArtifactPackagingElement
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import javax.swing.JMenuItem
import javax.swing.JPanel

class JavaeeFacetEditorValidatorTest {
  private val facet = applicationFacet("validated")
  private val artifacts = ArtifactsStructureConfigurableContext(facet.module.project)
  private val validator = JavaeeFacetEditorValidator(facet, FacetEditorContextBase(facet, artifacts))
  /**
   * Every artifact these tests add uses this first artifact type of the application facet type.
   */
  private val ear = JavaeeApplicationFacetType.getInstance().artifactTypes.first()

  /**
   * single throws unless exactly one item has that text, so a duplicate item also fails the test.
   */
  private fun chooseInPopup(place: JPanel, text: String) =
    place.componentPopupMenu.subElements.map { it as JMenuItem }.single { it.text == text }.doClick()

  /**
   * Only direct children of the root are checked; nested elements are not.
   */
  private fun resources(artifact: Artifact) = artifact.rootElement.getChildren().filterIsInstance<JavaeeFacetResourcesPackagingElement>()

  @Test
  fun `create artifact fix packs the facet into a new exploded artifact`() {
    val result = validator.check()
    assertEquals("'app' resources are not included in an artifact", result.errorMessage)
    assertEquals("Create Artifact", result.quickFix!!.fixButtonText)
    // With no artifact to include the facet into, running the fix creates the artifact without any
    // popup click.
    result.quickFix!!.run(JPanel())
    val artifact = artifacts.artifactModel.getArtifacts().single()
    // The expected name joins the project name, the facet name and a fixed suffix with colons.
    assertEquals("validated:app:javaeeApplication", artifact.name)
    assertEquals(JavaeeApplicationFacetType.getInstance().explodedArtifactType, artifact.artifactType)
    assertEquals(facet, resources(artifact).single().findFacet(artifacts))
    assertSame(artifact, artifacts.getProjectStructureConfigurable().selectedArtifact)
    assertTrue(validator.check().isOk)
  }

  @Test
  fun `include fix offers top-level artifacts only, includes once, and can create one`() {
    val model = artifacts.getOrCreateModifiableArtifactModel()
    val outer = model.addArtifact("outer", ear)
    // inner is packed inside outer, so only outer is offered for inclusion, next to Create
    // Artifact.
    outer.rootElement.addOrFindChild(ArtifactPackagingElement(model.addArtifact("inner", ear).name))
    val place = JPanel()
    val otherPlace = JPanel()
    validator.check().quickFix!!.run(place)
    // A second popup is taken before the facet is included, so that its Create Artifact item can
    // be used after inclusion.
    validator.check().quickFix!!.run(otherPlace)
    assertEquals(listOf("Create Artifact", "Include in 'outer'"), place.componentPopupMenu.subElements.map { (it as JMenuItem).text })
    chooseInPopup(place, "Include in 'outer'")
    // Choosing the include item twice still leaves one resources element in outer.
    chooseInPopup(place, "Include in 'outer'")
    assertEquals(1, resources(outer).size)
    assertTrue(validator.check().isOk)
    // The Create Artifact item from the earlier popup still works after inclusion and packs the
    // facet into the new last artifact.
    chooseInPopup(otherPlace, "Create Artifact")
    assertEquals(1, resources(model.getArtifacts().last()).size)
  }

  @Test
  fun `several candidates open a second list`() {
    val model = artifacts.getOrCreateModifiableArtifactModel()
    model.addArtifact("first", ear)
    val second = model.addArtifact("second", ear)
    val place = JPanel()
    validator.check().quickFix!!.run(place)
    // With two candidates, one item opens a second list of artifact names, and the test reads that
    // list from the same panel.
    chooseInPopup(place, "Include in artifact...")
    chooseInPopup(place, "second")
    assertEquals(1, resources(second).size)
    assertTrue(validator.check().isOk)
  }
}
