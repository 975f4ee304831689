package com.intellij.javaee.transport;

/**
 * The settings of a target on a transport host.
 */
public interface TransportHostTarget {
}
