// Stand-in for the host IDE's API: an object with a lifetime that others can attach to.
package com.intellij.openapi

/**
 * This stub declares no dispose(), which the IDE's Disposable has.
 */
interface Disposable
