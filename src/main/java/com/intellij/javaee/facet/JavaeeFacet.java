/*
 * Base class of facets of Java EE facet types; its constructor accepts only a JavaeeFacetType, and
 * it types the configuration as plain FacetConfiguration, so callers cast it, as the application
 * facet editor does.
 */
package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A facet of one of the Java EE facet types.
 */
public abstract class JavaeeFacet extends Facet<FacetConfiguration> {
  protected JavaeeFacet(@NotNull JavaeeFacetType<?, ?> facetType, @NotNull Module module, @NotNull String name,
                        @NotNull FacetConfiguration configuration, @Nullable Facet<?> underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }
}
