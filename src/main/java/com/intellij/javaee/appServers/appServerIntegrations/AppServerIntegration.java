package com.intellij.javaee.appServers.appServerIntegrations;

/**
 * An application server that the plug-in integrates with.
 */
public interface AppServerIntegration {
}
