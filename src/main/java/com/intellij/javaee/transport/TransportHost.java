package com.intellij.javaee.transport;

/**
 * A host that deployments are transported to.
 */
public interface TransportHost {
}
