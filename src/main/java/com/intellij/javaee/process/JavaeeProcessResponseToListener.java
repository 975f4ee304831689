/*
 * Response routed to a registered listener; it carries no request id.
 */
package com.intellij.javaee.process;

import com.intellij.javaee.process.common.DocumentReader;
import org.jetbrains.annotations.NotNull;

/** An event for a registered listener. */
public class JavaeeProcessResponseToListener extends JavaeeProcessResponse {
  public JavaeeProcessResponseToListener(@NotNull DocumentReader reader) {
    super(reader);
  }
}
