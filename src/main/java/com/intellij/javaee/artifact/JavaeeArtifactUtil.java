/*
 * Application-level service that builds artifact layout elements for Java EE facets; getInstance
 * fetches the registered implementation from the application on each call.
 */
package com.intellij.javaee.artifact;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.packaging.elements.PackagingElement;

import org.jetbrains.annotations.NotNull;

public abstract class JavaeeArtifactUtil {
  public static JavaeeArtifactUtil getInstance() {
    return ApplicationManager.getApplication().getService(JavaeeArtifactUtil.class);
  }

  /**
   * The layout element that packs the facet's resources into an artifact.
   */
  public abstract @NotNull PackagingElement<?> createFacetResourcesElement(@NotNull JavaeeFacet facet);
}
