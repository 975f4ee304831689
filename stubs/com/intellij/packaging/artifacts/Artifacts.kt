// Stand-in for the host IDE's API: artifacts (what the build packs), their types and the project's artifact model.
package com.intellij.packaging.artifacts

import com.intellij.packaging.impl.elements.ArtifactRootElement
import javax.swing.Icon

open class ArtifactType(val id: String, val presentableName: String) {
  open fun getIcon(): Icon? = null
}

interface Artifact {
  val name: String
  val artifactType: ArtifactType
  val rootElement: ArtifactRootElement
}

interface ModifiableArtifact : Artifact

interface ArtifactModel {
  fun getArtifacts(): List<Artifact>
  fun findArtifact(name: String): Artifact? = getArtifacts().firstOrNull { it.name == name }
  fun getArtifactsByType(type: ArtifactType): List<Artifact> = getArtifacts().filter { it.artifactType == type }
}

/** The artifacts of a project; the stand-in applies changes at once, so it is its own modifiable model. */
class ModifiableArtifactModel : ArtifactModel {
  private val artifacts = ArrayList<Artifact>()

  override fun getArtifacts(): List<Artifact> = artifacts.toList()

  fun addArtifact(name: String, type: ArtifactType): ModifiableArtifact = object : ModifiableArtifact {
    override val name = name
    override val artifactType = type
    override val rootElement = ArtifactRootElement()
    override fun toString() = name
  }.also { artifacts.add(it) }
}
