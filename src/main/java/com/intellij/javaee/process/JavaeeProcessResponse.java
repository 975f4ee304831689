/*
 * Base class of documents received from the separate process; it wraps a DocumentReader and
 * delegates top-element lookups to it.
 */
package com.intellij.javaee.process;

import com.intellij.javaee.process.common.DocumentReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A response document from the separate process. */
public abstract class JavaeeProcessResponse {
  private final DocumentReader myReader;

  protected JavaeeProcessResponse(@NotNull DocumentReader reader) {
    myReader = reader;
  }

  public @Nullable String getTopElement(@NotNull String name) {
    return myReader.getTopElement(name);
  }
}
