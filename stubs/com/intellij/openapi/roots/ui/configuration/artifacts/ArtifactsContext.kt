// Stand-in for the host IDE's API: the artifacts page of the project structure settings: the artifact
// model being edited, the layout editors and the selected artifact.
package com.intellij.openapi.roots.ui.configuration.artifacts

import com.intellij.openapi.project.Project
import com.intellij.packaging.artifacts.Artifact
import com.intellij.packaging.artifacts.ModifiableArtifactModel
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.elements.PackagingElementResolvingContext
import com.intellij.packaging.ui.ArtifactEditor

/** The editor of one artifact's layout; the stand-in shows no tree, so there is none to rebuild. */
class ArtifactEditorEx(override val artifact: Artifact) : ArtifactEditor {
  fun rebuildTries() {}
}

class ArtifactsStructureConfigurable {
  var selectedArtifact: Artifact? = null
    private set

  fun select(artifact: Artifact, requestFocus: Boolean) {
    selectedArtifact = artifact
  }
}

class ArtifactsStructureConfigurableContext(override val project: Project) : PackagingElementResolvingContext {
  private val model = ModifiableArtifactModel()
  private val editors = HashMap<Artifact, ArtifactEditorEx>()
  private val configurable = ArtifactsStructureConfigurable()

  override val artifactModel get() = model
  fun getOrCreateModifiableArtifactModel() = model
  fun getRootElement(artifact: Artifact): CompositePackagingElement<*> = artifact.rootElement
  fun editLayout(artifact: Artifact, action: Runnable) = action.run()
  fun getOrCreateEditor(artifact: Artifact): ArtifactEditor = editors.getOrPut(artifact) { ArtifactEditorEx(artifact) }
  fun getProjectStructureConfigurable() = configurable
}
