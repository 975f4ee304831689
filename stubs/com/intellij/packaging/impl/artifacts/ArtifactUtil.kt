// Stand-in for the host IDE's API: walks the layout of an artifact.
package com.intellij.packaging.impl.artifacts

import com.intellij.packaging.artifacts.Artifact
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.elements.PackagingElement
import com.intellij.packaging.elements.PackagingElementResolvingContext
import com.intellij.packaging.elements.PackagingElementType
import com.intellij.packaging.impl.elements.ArtifactPackagingElement
import com.intellij.util.Processor

object ArtifactUtil {
  /**
   * Hands every element of [type] in the layout of [artifact] to [processor] until it returns false.
   * With [processSubstitutions], the layouts of included artifacts are walked too.
   */
  @JvmStatic
  fun <E : PackagingElement<*>> processPackagingElements(artifact: Artifact, type: PackagingElementType<E>, processor: Processor<in E>,
                                                         context: PackagingElementResolvingContext, processSubstitutions: Boolean): Boolean =
    process(artifact.rootElement, type, processor, context, processSubstitutions, HashSet(listOf(artifact)))

  @Suppress("UNCHECKED_CAST")
  private fun <E : PackagingElement<*>> process(element: PackagingElement<*>, type: PackagingElementType<E>, processor: Processor<in E>,
                                                context: PackagingElementResolvingContext, processSubstitutions: Boolean,
                                                visited: MutableSet<Artifact>): Boolean {
    if (element.type == type && !processor.process(element as E)) return false
    val children = when {
      element is CompositePackagingElement<*> -> element.getChildren()
      // Only included artifacts are substituted in this stub; the IDE also substitutes other
      // complex elements, such as a library's files.
      processSubstitutions && element is ArtifactPackagingElement ->
        element.findArtifact(context)?.takeIf { visited.add(it) }?.let { listOf(it.rootElement) } ?: emptyList()
      else -> emptyList()
    }
    return children.all { process(it, type, processor, context, processSubstitutions, visited) }
  }
}
