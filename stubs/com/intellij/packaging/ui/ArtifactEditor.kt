// Stand-in for the host IDE's API: the editor of an artifact in the project structure settings.
package com.intellij.packaging.ui

import com.intellij.packaging.artifacts.Artifact

interface ArtifactEditor {
  val artifact: Artifact
}
