package com.intellij.javaee.util;

import com.intellij.openapi.diagnostic.Logger;

/** An {@link ILogger} over the IDE's log. */
public class LoggerWrapper implements ILogger {
  private final Logger myLogger;

  public LoggerWrapper(Logger logger) {
    myLogger = logger;
  }

  @Override
  public void errorEx(Throwable t) {
    // Passes the throwable on at error level with no added message.
    myLogger.error(t);
  }
}
