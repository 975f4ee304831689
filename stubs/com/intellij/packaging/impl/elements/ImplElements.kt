// Stand-in for the host IDE's API: the built-in layout elements: root, directory and included artifact.
package com.intellij.packaging.impl.elements

import com.intellij.facet.Facet
import com.intellij.packaging.artifacts.Artifact
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.elements.PackagingElement
import com.intellij.packaging.elements.PackagingElementResolvingContext
import com.intellij.packaging.elements.PackagingElementType

class ArtifactRootElement : CompositePackagingElement<Any?>(PackagingElementType<ArtifactRootElement>("root", "Root")) {
  override fun getState(): Any? = null
  override fun loadState(state: Any?) {}
  override fun isEqualTo(element: PackagingElement<*>) = element is ArtifactRootElement
}

class DirectoryPackagingElement(var directoryName: String) : CompositePackagingElement<String>(TYPE) {
  /**
   * Here the state is the bare name; the platform's directory element is its own state.
   */
  override fun getState() = directoryName
  override fun loadState(state: String) { directoryName = state }
  override fun isEqualTo(element: PackagingElement<*>) = element is DirectoryPackagingElement && element.directoryName == directoryName

  companion object {
    private val TYPE = PackagingElementType<DirectoryPackagingElement>("directory", "Directory")
  }
}

/** Includes another artifact, named in the state, in a layout. */
class ArtifactPackagingElement(var artifactName: String) : PackagingElement<String>(ArtifactElementType.ARTIFACT_ELEMENT_TYPE) {
  /**
   * Here the state is the bare name, not the platform's separate state object.
   */
  override fun getState() = artifactName
  override fun loadState(state: String) { artifactName = state }
  override fun isEqualTo(element: PackagingElement<*>) = element is ArtifactPackagingElement && element.artifactName == artifactName

  fun findArtifact(context: PackagingElementResolvingContext): Artifact? = context.artifactModel.findArtifact(artifactName)
}

object ArtifactElementType {
  @JvmField val ARTIFACT_ELEMENT_TYPE = PackagingElementType<ArtifactPackagingElement>("artifact", "Artifact")
}

interface FacetBasedPackagingElement {
  fun findFacet(context: PackagingElementResolvingContext): Facet<*>?
}
