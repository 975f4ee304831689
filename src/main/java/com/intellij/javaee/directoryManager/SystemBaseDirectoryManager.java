package com.intellij.javaee.directoryManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the working directories of configurations in one root folder.
 */
public class SystemBaseDirectoryManager {
  private final File myRoot;

  /**
   * All directory names below are resolved inside this root.
   */
  public SystemBaseDirectoryManager(@NotNull File root) {
    myRoot = root;
  }

  /**
   * The base name when no directory has it yet, else the base with the first free number, e.g. "Local_shop_1".
   */
  public @NotNull String suggestNewDirectoryName(@NotNull String base) {
    String name = base;
    // Each try rebuilds from the base, e.g. with "Local_shop" and "Local_shop_1" taken the result
    // is "Local_shop_2".
    for (int i = 1; new File(myRoot, name).exists(); i++) {
      name = base + "_" + i;
    }
    return name;
  }

  /**
   * The directory of that name in the root folder, created if it is missing.
   */
  public @NotNull File getDirectory(@NotNull String name) {
    File directory = new File(myRoot, name);
    // mkdirs also creates missing parent directories and does nothing when the directory exists.
    directory.mkdirs();
    return directory;
  }
}
