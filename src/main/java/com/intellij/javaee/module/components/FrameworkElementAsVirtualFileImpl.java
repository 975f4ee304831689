/*
 * Virtual file that stands for one framework element inside a facet, identified by the facet's
 * pointer, the element type and the element name. Its name and path are built from those three,
 * and it belongs to the J2EE instance of FrameworkVirtualFileSystem. Only the name can change, so
 * a renamed element keeps the same file object.
 */
package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The virtual file of one framework element: an element of some type and name within a facet.
 */
public class FrameworkElementAsVirtualFileImpl extends VirtualFile {
  /**
   * The pointer, not the facet itself, is kept, so the file still refers to the facet after the
   * facet is replaced.
   */
  private final FacetPointer<? extends Facet> myFacetPointer;
  private final String myElementType;
  /**
   * Not final: setElementName changes it, and getName and getPath follow at once.
   */
  private String myElementName;

  public FrameworkElementAsVirtualFileImpl(@NotNull FacetPointer<? extends Facet> facetPointer, @NotNull String elementType,
                                           @Nullable String elementName) {
    myFacetPointer = facetPointer;
    myElementType = elementType;
    myElementName = elementName;
  }

  @Override
  public @NotNull String getName() {
    // A null element name yields "" rather than null.
    return StringUtil.notNullize(myElementName);
  }

  @Override
  public @NotNull String getPath() {
    // The path is rebuilt on each call from the pointer, type and current name, so it reflects a
    // rename.
    return FrameworkVirtualFileSystem.getPath(myFacetPointer, myElementType, myElementName);
  }

  @Override
  public @NotNull VirtualFileSystem getFileSystem() {
    return FrameworkVirtualFileSystem.getJ2EEInstance();
  }

  /**
   * Only the name can change; the element type and facet pointer stay fixed.
   */
  public void setElementName(@NotNull String elementName) {
    myElementName = elementName;
  }
}
