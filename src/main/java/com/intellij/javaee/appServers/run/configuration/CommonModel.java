package com.intellij.javaee.appServers.run.configuration;

import com.intellij.openapi.project.Project;

/**
 * The model of a run configuration of an application server.
 */
public interface CommonModel {
  /**
   * The name of this run configuration.
   */
  String getName();

  /**
   * The project the configuration belongs to.
   */
  Project getProject();
}
