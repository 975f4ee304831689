/*
 * Represents a packaging element that points at a Java EE facet, and persists only that facet's id
 * string. getState writes the pointer's id into a small state bean. loadState rebuilds the pointer
 * from that id through the project's FacetPointersManager, so the project given to the constructor
 * must be the one the id belongs to. findFacet later resolves the pointer against the module and
 * facet providers of the context.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.impl.elements.FacetBasedPackagingElement;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FacetPackagingElementBase extends PackagingElement<FacetPackagingElementBase.FacetPackagingElementState>
  implements FacetBasedPackagingElement
{
  @NonNls public static final String FACET_ATTRIBUTE = "facet";
  protected FacetPointer<JavaeeFacet> myFacetPointer;
  private final Project myProject;

  public FacetPackagingElementBase(@NotNull PackagingElementType type,
                                   @NotNull final Project project, @Nullable FacetPointer<JavaeeFacet> facetPointer) {
    super(type);
    myProject = project;
    myFacetPointer = facetPointer;
  }

  /**
   * With no pointer the state keeps a null id, so the facet attribute is not written.
   */
  public FacetPackagingElementBase.FacetPackagingElementState getState() {
    FacetPackagingElementState state = new FacetPackagingElementState();
    if (myFacetPointer != null) {
      state.setFacetId(myFacetPointer.getId());
    }
    return state;
  }

  public void loadState(@NotNull final FacetPackagingElementState state) {
    final String facetId = state.getFacetId();
    // A missing id leaves the pointer null, so findFacet then returns null and isEqualTo returns
    // false.
    myFacetPointer = facetId != null ? FacetPointersManager.getInstance(myProject).create(facetId) : null;

  }

  public FacetPointer<JavaeeFacet> getFacetPointer() {
    return myFacetPointer;
  }

  /**
   * The runtime class must match exactly, so a subclass instance never equals its parent type.
   * Pointers are compared with equals, and an element with no pointer equals no element, not even
   * itself.
   */
  public boolean isEqualTo(@NotNull final PackagingElement<?> element) {
    return getClass() == element.getClass() &&
           myFacetPointer != null && myFacetPointer.equals(((FacetPackagingElementBase)element).myFacetPointer);
  }

  @Nullable
  public JavaeeFacet findFacet(@NotNull final PackagingElementResolvingContext context) {
    // With no pointer there is no facet. The lookup runs under a read action.
    if (myFacetPointer == null) return null;
    return ReadAction.computeBlocking(() -> myFacetPointer.findFacet(context.getModulesProvider(), context.getFacetsProvider()));
  }

  /**
   * Serializable state bean whose only content is the facet id, stored under the "facet"
   * attribute.
   */
  public static class FacetPackagingElementState {

    private String myFacetId;

    @Attribute(FACET_ATTRIBUTE)
    public String getFacetId() {
      return myFacetId;
    }

    public void setFacetId(final String facetId) {
      myFacetId = facetId;
    }
  }
}
