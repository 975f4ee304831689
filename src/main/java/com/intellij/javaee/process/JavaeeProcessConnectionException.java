package com.intellij.javaee.process;

/** The separate process did not answer: time out or closed connection. */
public class JavaeeProcessConnectionException extends Exception {
  /**
   * Only the message is kept; no cause is attached.
   */
  public JavaeeProcessConnectionException(String message) {
    super(message);
  }
}
