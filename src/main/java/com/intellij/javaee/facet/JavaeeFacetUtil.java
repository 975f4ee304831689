/*
 * Application service that lists the ids of the registered Java EE facet types by scanning every
 * registered FacetType.
 */
package com.intellij.javaee.facet;

import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JavaeeFacetUtil {
  public static JavaeeFacetUtil getInstance() {
    return ApplicationManager.getApplication().getService(JavaeeFacetUtil.class);
  }

  /**
   * The ids of the registered Java EE facet types.
   */
  public @NotNull List<FacetTypeId<? extends JavaeeFacet>> getAllJavaeeFacetTypes() {
    List<FacetTypeId<? extends JavaeeFacet>> result = new ArrayList<>();
    // The extension list is read on each call, so the result follows types added or removed at
    // runtime and comes back as a new list in extension order, empty if none match.
    for (FacetType<?, ?> type : FacetType.EP_NAME.getExtensionList()) {
      // Only JavaeeFacetType instances are kept, which is what makes the id cast to a JavaeeFacet
      // type id hold.
      if (type instanceof JavaeeFacetType) {
        result.add(((JavaeeFacetType<?, ?>)type).getId());
      }
    }
    return result;
  }
}
