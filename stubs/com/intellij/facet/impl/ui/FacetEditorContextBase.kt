// Stand-in for the host IDE's API: the facet editor context of the project structure settings,
// which also hands on the artifacts of the project.
package com.intellij.facet.impl.ui

import com.intellij.facet.Facet
import com.intellij.facet.ui.FacetEditorContext
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext

open class FacetEditorContextBase(override val facet: Facet<*>, private val artifactsContext: ArtifactsStructureConfigurableContext) :
  FacetEditorContext {
  fun getArtifactsStructureContext() = artifactsContext
}
