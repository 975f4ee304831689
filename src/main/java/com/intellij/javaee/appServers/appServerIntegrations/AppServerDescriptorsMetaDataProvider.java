package com.intellij.javaee.appServers.appServerIntegrations;

import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Deployment descriptor metadata of a facet type: getMetaData() gives what applies without a server, and
 * getMetaData(appServer) what a server adds.
 */
public interface AppServerDescriptorsMetaDataProvider extends ConfigFileMetaDataProvider {
  ConfigFileMetaData @NotNull [] getMetaData(@NotNull AppServerIntegration appServer);
}
