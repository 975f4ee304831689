package com.intellij.javaee.util;

/** A log of errors. */
public interface ILogger {
  /**
   * Reports a failure by its throwable alone, with no message argument.
   */
  void errorEx(Throwable t);
}
