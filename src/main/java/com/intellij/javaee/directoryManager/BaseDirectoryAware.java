/*
 * Supplies a configuration's working directory and names it on first use: getBaseDirectory reads
 * the stored name and, when it is empty, asks the manager for a fresh name, stores it through the
 * setter, then resolves it to a File through the same manager.
 */
package com.intellij.javaee.directoryManager;

import com.intellij.javaee.appServers.run.configuration.CommonModel;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * For configurations having some kind of working directory
 */
public interface BaseDirectoryAware {
  /**
   * @return base or working directory
   */
  @NotNull
  default File getBaseDirectory()
  {
    return ReadAction.computeBlocking(() -> {
      SystemBaseDirectoryManager manager = getSystemBaseDirectoryManager();
      String baseDirectoryName = getBaseDirectoryName();
      // For a null or empty name, configuration Local in project Shop proposes Local_Shop; storing
      // the result lets later calls reuse it.
      if (StringUtil.isEmpty(baseDirectoryName)) {
        CommonModel commonModel = getCommonModel();
        baseDirectoryName = manager.suggestNewDirectoryName(
          commonModel.getName() + "_" + commonModel.getProject().getName());
        setBaseDirectoryName(baseDirectoryName);
      }
      return manager.getDirectory(baseDirectoryName);
    });
  }

  @NotNull
  SystemBaseDirectoryManager getSystemBaseDirectoryManager();

  @Nullable
  String getBaseDirectoryName();

  void setBaseDirectoryName(@Nullable String baseDirectoryName);

  CommonModel getCommonModel();
}
