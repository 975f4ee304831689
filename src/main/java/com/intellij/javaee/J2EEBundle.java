/*
 * Reads the plug-in's messages from the messages.J2EEBundle resource bundle. The key is looked up
 * again on each call, and an absent key makes ResourceBundle throw MissingResourceException.
 */
package com.intellij.javaee;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The plug-in's messages, kept in messages/J2EEBundle.properties.
 */
public final class J2EEBundle {
  @NonNls private static final String BUNDLE = "messages.J2EEBundle";

  private J2EEBundle() {
  }

  public static @NotNull String message(@NotNull @NonNls String key, Object @NotNull ... params) {
    String pattern = ResourceBundle.getBundle(BUNDLE).getString(key);
    // With no params the pattern is returned unformatted, so a pattern such as "it''s {0}" keeps
    // its doubled quote; with params MessageFormat turns '' into ' and fills {0}.
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  public static @NotNull Supplier<String> messagePointer(@NotNull @NonNls String key, Object @NotNull ... params) {
    // Lookup is deferred: nothing is read until get(), and each get() reads and formats again.
    return () -> message(key, params);
  }
}
