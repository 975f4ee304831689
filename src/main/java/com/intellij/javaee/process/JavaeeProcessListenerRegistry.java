package com.intellij.javaee.process;

/** The listeners of one connection, with the class loader of their classes. */
public class JavaeeProcessListenerRegistry {
  private final JavaeeProcessConnection myConnection;
  private final ClassLoader myClassLoader;

  /**
   * Both are stored as passed; nothing here checks them.
   */
  public JavaeeProcessListenerRegistry(JavaeeProcessConnection connection, ClassLoader classLoader) {
    myConnection = connection;
    myClassLoader = classLoader;
  }
}
