package com.intellij.javaee.process.common;

/** A document could not be built, written or read. */
public class JavaeeProcessUtilException extends Exception {
  /**
   * Takes only a message, so callers pass on a failure's text, not the failure itself.
   */
  public JavaeeProcessUtilException(String message) {
    super(message);
  }
}
