/*
 * Keeps, per Java EE facet type, a registry of descriptor metadata that extension providers
 * contribute, filed either under an app server or as general for that facet type. The constructor
 * creates an empty registry for each known facet type before feeding in the current extensions, so
 * provider callbacks find their target. Extensions added or removed later go through an extension
 * point listener, and getProvider hands out the registry for one facet type.
 */
package com.intellij.javaee.facet;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerDescriptorsMetaDataProvider;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.facet.DescriptorMetaDataProvider;
import com.intellij.openapi.extensions.ExtensionPointListener;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.util.descriptors.ConfigFileMetaData;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DescriptorMetaDataRegistryImpl extends DescriptorMetaDataRegistry {
  /**
   * Keys are fixed in the constructor from the known facet types; providers only change the
   * contents of each registry.
   */
  private final Map<FacetTypeId<? extends JavaeeFacet>, AppServerDescriptorsMetaDataRegistryImpl> myProviders = new HashMap<>();

  public DescriptorMetaDataRegistryImpl() {
    for (FacetTypeId<? extends JavaeeFacet> id : JavaeeFacetUtil.getInstance().getAllJavaeeFacetTypes()) {
      myProviders.put(id, new AppServerDescriptorsMetaDataRegistryImpl());
    }
    for (DescriptorMetaDataProvider provider : DescriptorMetaDataProvider.EXTENSION_POINT.getExtensionList()) {
      addProvider(provider);
    }

    DescriptorMetaDataProvider.EXTENSION_POINT.addExtensionPointListener(new ExtensionPointListener<>() {
      @Override
      public void extensionAdded(final @NotNull DescriptorMetaDataProvider extension, @NotNull PluginDescriptor pluginDescriptor) {
        addProvider(extension);
      }

      @Override
      public void extensionRemoved(final @NotNull DescriptorMetaDataProvider extension, @NotNull PluginDescriptor pluginDescriptor) {
        removeProvider(extension);
      }
    }, null);

  }

  /**
   * The provider drives registration by calling back register once per descriptor it contributes;
   * a null app server files the metadata as general for the facet type, otherwise it is tied to
   * that server.
   */
  private void addProvider(final @NotNull DescriptorMetaDataProvider provider) {
    provider.registerDescriptors(new DescriptorMetaDataProvider.MetaDataRegistry() {
      @Override
      public void register(@NotNull FacetTypeId<? extends JavaeeFacet> facetTypeId, @Nullable AppServerIntegration appServer,
                           @NotNull ConfigFileMetaData metaData) {
        AppServerDescriptorsMetaDataRegistryImpl registry = myProviders.get(facetTypeId);
        if (appServer != null) {
          registry.registerMetaData(appServer, metaData);
        }
        else {
          registry.registerMetaData(metaData);
        }
      }
    });
  }

  /**
   * Mirrors addProvider: the provider reports the same facet type, server and metadata triples,
   * and each is removed from the registry it was filed in.
   */
  private void removeProvider(final @NotNull DescriptorMetaDataProvider provider) {
    provider.unregisterDescriptors(new DescriptorMetaDataProvider.Unregistrar() {
      @Override
      public void unregister(@NotNull FacetTypeId<? extends JavaeeFacet> facetTypeId, @Nullable AppServerIntegration appServer,
                             @NotNull ConfigFileMetaData metaData) {
        AppServerDescriptorsMetaDataRegistryImpl registry = myProviders.get(facetTypeId);
        if (appServer != null) {
          registry.unregisterMetaData(appServer, metaData);
        }
        else {
          registry.unregisterMetaData(metaData);
        }
      }
    });
  }

  @Override
  public @NotNull
  AppServerDescriptorsMetaDataProvider getProvider(@NotNull FacetTypeId<? extends JavaeeFacet> facetTypeId) {
    return myProviders.get(facetTypeId);
  }
}
