/*
 * Extension point through which plug-ins add deployment descriptor metadata to Java EE facet
 * types. Each implementation registers its entries into a MetaDataRegistry and must withdraw the
 * same entries through an Unregistrar, so the two methods have to stay in step. Each entry is
 * keyed by a facet type id and an optional application server.
 */
package com.intellij.javaee.appServers.facet;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.descriptors.ConfigFileMetaData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers the deployment descriptor metadata of Java EE facet types, with or without an application server.
 */
public abstract class DescriptorMetaDataProvider {
  /**
   * Implementations are declared in plugin XML under this qualified name.
   */
  public static final ExtensionPointName<DescriptorMetaDataProvider> EXTENSION_POINT =
    new ExtensionPointName<>("com.intellij.javaee.descriptorMetaDataProvider");

  public abstract void registerDescriptors(@NotNull MetaDataRegistry registry);

  /**
   * Takes back exactly what registerDescriptors registered.
   */
  public abstract void unregisterDescriptors(@NotNull Unregistrar unregistrar);

  public interface MetaDataRegistry {
    /**
     * A null appServer registers metadata that applies without any server; a non-null one adds it
     * only for that server.
     */
    void register(@NotNull FacetTypeId<? extends JavaeeFacet> facetTypeId, @Nullable AppServerIntegration appServer,
                  @NotNull ConfigFileMetaData metaData);
  }

  public interface Unregistrar {
    void unregister(@NotNull FacetTypeId<? extends JavaeeFacet> facetTypeId, @Nullable AppServerIntegration appServer,
                    @NotNull ConfigFileMetaData metaData);
  }
}
