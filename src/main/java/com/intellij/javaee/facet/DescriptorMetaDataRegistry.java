/*
 * Application service that gives each Java EE facet type its descriptor metadata provider;
 * JavaeeFacetType.getDescriptorsMetaDataProvider asks it with the type's own id.
 */
package com.intellij.javaee.facet;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerDescriptorsMetaDataProvider;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * The deployment descriptor metadata of each Java EE facet type.
 */
public abstract class DescriptorMetaDataRegistry {
  public static DescriptorMetaDataRegistry getInstance() {
    return ApplicationManager.getApplication().getService(DescriptorMetaDataRegistry.class);
  }

  public abstract @NotNull AppServerDescriptorsMetaDataProvider getProvider(@NotNull FacetTypeId<? extends JavaeeFacet> facetTypeId);
}
