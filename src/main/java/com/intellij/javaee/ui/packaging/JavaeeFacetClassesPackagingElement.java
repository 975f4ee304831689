/*
 * Declares the packaging element kind that stands for a Java EE facet's compiled classes in an
 * artifact layout. The element holds the facet through a pointer that may be null. Every instance
 * hands the one shared TYPE to the base class. The static factory builds an element from a live
 * facet by asking the project's pointer manager for a pointer to that facet.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Packs the compiled classes of a Java EE facet.
 */
public class JavaeeFacetClassesPackagingElement extends FacetPackagingElementBase {
  /**
   * This single static instance is passed to the base class by every constructor call, so all
   * elements of this class share one type.
   */
  public static final PackagingElementType<JavaeeFacetClassesPackagingElement> TYPE =
    new PackagingElementType<>("javaee-facet-classes", "Java EE Facet Classes");

  public JavaeeFacetClassesPackagingElement(@NotNull Project project, @Nullable FacetPointer<JavaeeFacet> facetPointer) {
    super(TYPE, project, facetPointer);
  }

  /**
   * The project comes from the resolving context, and that same project is used both for the
   * pointer manager and for the new element.
   */
  public static @NotNull PackagingElement<?> createPackagingElementForFacetClasses(@NotNull JavaeeFacet facet,
                                                                                   @NotNull PackagingElementResolvingContext context) {
    Project project = context.getProject();
    return new JavaeeFacetClassesPackagingElement(project, FacetPointersManager.getInstance(project).create(facet));
  }
}
