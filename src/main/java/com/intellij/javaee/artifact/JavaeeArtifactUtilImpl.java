/*
 * Implements the artifact service: it builds the layout element that packs a facet's resources,
 * and finds the artifacts whose layout holds such an element for a given facet. The element refers
 * to the facet through a pointer from the project's FacetPointersManager, and the search resolves
 * that pointer back through the given context before comparing facets.
 */
package com.intellij.javaee.artifact;

import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JavaeeArtifactUtilImpl extends JavaeeArtifactUtil {
  @Override
  public @NotNull PackagingElement<?> createFacetResourcesElement(@NotNull JavaeeFacet facet) {
    Project project = facet.getModule().getProject();
    // The element holds a facet pointer rather than the facet, so it stays tied to the facet
    // through the project's pointer manager.
    return new JavaeeFacetResourcesPackagingElement(project, FacetPointersManager.getInstance(project).create(facet));
  }

  /**
   * The artifacts of these types whose layout holds the resources of the facet; with processSubstitutions,
   * also those that hold it through an included artifact.
   */
  public @NotNull Collection<Artifact> getArtifactsContainingFacet(@NotNull JavaeeFacet facet, @NotNull PackagingElementResolvingContext context,
                                                                   @NotNull Collection<? extends ArtifactType> artifactTypes,
                                                                   boolean processSubstitutions) {
    // Artifacts are collected in the order of the given types, then of the model; a type given
    // twice lists its matching artifacts twice.
    List<Artifact> result = new ArrayList<>();
    for (ArtifactType type : artifactTypes) {
      for (Artifact artifact : context.getArtifactModel().getArtifactsByType(type)) {
        // The processor returns false when an element's facet equals the given one, which stops
        // the walk and makes processPackagingElements return false; that false is what marks the
        // artifact as holding the facet.
        if (!ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesPackagingElement.TYPE,
                                                   element -> !facet.equals(element.findFacet(context)), context, processSubstitutions)) {
          // Example: with types EAR and exploded EAR, an EAR whose layout packs this facet's
          // resources is added once, and an artifact with no such element is skipped.
          result.add(artifact);
        }
      }
    }
    return result;
  }
}
