/*
 * Declares the packaging element kind for a Java EE facet's resources. It is built like the
 * classes element: a shared TYPE and a facet pointer that may be null, both handed to the base
 * class.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.elements.PackagingElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Packs the resources of a Java EE facet, such as its deployment descriptors.
 */
public class JavaeeFacetResourcesPackagingElement extends FacetPackagingElementBase {
  public static final PackagingElementType<JavaeeFacetResourcesPackagingElement> TYPE =
    new PackagingElementType<>("javaee-facet-resources", "Java EE Facet Resources");

  /**
   * A null pointer is accepted here and passed on to the base class unchanged.
   */
  public JavaeeFacetResourcesPackagingElement(@NotNull Project project, @Nullable FacetPointer<JavaeeFacet> facetPointer) {
    super(TYPE, project, facetPointer);
  }
}
