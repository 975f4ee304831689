/*
 * Abstract facet of Java EE application (EAR) modules; JavaeeApplicationFacetType creates either
 * this module's plain implementation or a workspace-model bridge, and both only pass their
 * arguments on to JavaeeFacet.
 */
package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The facet of a Java EE application (EAR) module.
 */
public abstract class JavaeeApplicationFacet extends JavaeeFacet {
  /**
   * Its string "javaeeApplication" matches the string id that JavaeeApplicationFacetType passes to
   * its super constructor.
   */
  public static final FacetTypeId<JavaeeApplicationFacet> ID = new FacetTypeId<>("javaeeApplication");

  protected JavaeeApplicationFacet(@NotNull JavaeeApplicationFacetType facetType, @NotNull Module module, @NotNull String name,
                                   @NotNull JavaeeApplicationFacetConfiguration configuration, @Nullable Facet<?> underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }
}
