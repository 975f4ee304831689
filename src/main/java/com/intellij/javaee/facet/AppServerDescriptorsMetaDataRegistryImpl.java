/*
 * Keeps the descriptor metadata of one facet type in two stores: a list for entries that apply
 * without a server, and a per-server list for what each server adds. Register and unregister calls
 * change these stores in place, and getMetaData reads them.
 */
package com.intellij.javaee.facet;

import com.intellij.javaee.appServers.appServerIntegrations.AppServerDescriptorsMetaDataProvider;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;
import com.intellij.util.descriptors.ConfigFileMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The descriptor metadata of one facet type: what is registered without a server, and what each server adds.
 */
public final class AppServerDescriptorsMetaDataRegistryImpl implements AppServerDescriptorsMetaDataProvider {
  /**
   * Duplicates are kept, so registering the same metadata twice lists it twice.
   */
  private final List<ConfigFileMetaData> myMetaData = new ArrayList<>();
  private final Map<AppServerIntegration, List<ConfigFileMetaData>> myServerMetaData = new HashMap<>();

  public void registerMetaData(@NotNull ConfigFileMetaData metaData) {
    myMetaData.add(metaData);
  }

  public void registerMetaData(@NotNull AppServerIntegration appServer, @NotNull ConfigFileMetaData metaData) {
    // The server's list is created on first use.
    myServerMetaData.computeIfAbsent(appServer, server -> new ArrayList<>()).add(metaData);
  }

  public void unregisterMetaData(@NotNull ConfigFileMetaData metaData) {
    // List.remove drops only the first equal entry; after registering m twice and unregistering it
    // once, getMetaData still holds m.
    myMetaData.remove(metaData);
  }

  public void unregisterMetaData(@NotNull AppServerIntegration appServer, @NotNull ConfigFileMetaData metaData) {
    // Unregistering for a server never registered does nothing; a list that becomes empty stays in
    // the map.
    List<ConfigFileMetaData> metaDataList = myServerMetaData.get(appServer);
    if (metaDataList != null) {
      metaDataList.remove(metaData);
    }
  }

  @Override
  public ConfigFileMetaData @NotNull [] getMetaData() {
    // Each call returns a new array, so callers may change it without touching the registry.
    return myMetaData.toArray(new ConfigFileMetaData[0]);
  }

  @Override
  public ConfigFileMetaData @NotNull [] getMetaData(@NotNull AppServerIntegration appServer) {
    // A server with no entries gives an empty array rather than null.
    return myServerMetaData.getOrDefault(appServer, List.of()).toArray(new ConfigFileMetaData[0]);
  }
}
