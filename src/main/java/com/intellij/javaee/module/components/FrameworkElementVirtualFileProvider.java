package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointer;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the virtual files of the framework elements of some types.
 */
public abstract class FrameworkElementVirtualFileProvider {
  /**
   * Each provider handles its own element types and returns null for the rest, as
   * FacetVirtualFileProvider does for anything but "Facet".
   */
  public static final ExtensionPointName<FrameworkElementVirtualFileProvider> EXTENSION_POINT_NAME =
    new ExtensionPointName<>("com.intellij.javaee.frameworkElementVirtualFileProvider");

  /**
   * The file of the element, or null when this provider does not know elements of that type.
   */
  public abstract @Nullable FrameworkElementAsVirtualFileImpl createFileByPath(@NotNull FacetPointer<Facet> facetPointer,
                                                                               @NotNull String elementType, @NotNull String elementName);
}
