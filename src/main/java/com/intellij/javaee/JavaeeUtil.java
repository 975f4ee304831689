package com.intellij.javaee;

import com.intellij.facet.FacetTypeId;

import org.jetbrains.annotations.NotNull;

public final class JavaeeUtil {
  private JavaeeUtil() {
  }

  /**
   * Names an artifact after the module, the facet and the facet type, e.g. "shop:app:javaeeApplication".
   */
  public static @NotNull String suggestArtifactName(@NotNull String moduleName, @NotNull String facetName, @NotNull FacetTypeId<?> facetTypeId) {
    // The parts are joined as given, with no escaping of colons inside the names.
    return moduleName + ":" + facetName + ":" + facetTypeId;
  }
}
