/*
 * Plain application facet that JavaeeApplicationFacetType.createFacet builds when the
 * workspace-model bridge is off; it only forwards its arguments to JavaeeApplicationFacet.
 */
package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaeeApplicationFacetImpl extends JavaeeApplicationFacet {
  public JavaeeApplicationFacetImpl(@NotNull JavaeeApplicationFacetType facetType, @NotNull Module module, @NotNull String name,
                                    @NotNull JavaeeApplicationFacetConfiguration configuration, @Nullable Facet<?> underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }
}
