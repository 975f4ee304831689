package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the file of a facet itself, the element of type "Facet". The file refers to the facet only by its
 * pointer, so it is found under a facet's old id too.
 */
public final class FacetVirtualFileProvider extends FrameworkElementVirtualFileProvider {
  /**
   * Compared case-sensitively with the requested element type.
   */
  @NonNls private static final String FACET_ELEMENT_TYPE = "Facet";

  @Override
  public @Nullable FrameworkElementAsVirtualFileImpl createFileByPath(@NotNull FacetPointer<Facet> facetPointer,
                                                                      @NotNull String elementType, @NotNull String elementName) {
    // Any other type gives null, which tells the caller this provider does not know it.
    return FACET_ELEMENT_TYPE.equals(elementType) ? new FrameworkElementAsVirtualFileImpl(facetPointer, elementType, elementName) : null;
  }
}
