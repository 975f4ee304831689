// Stand-in for the host IDE's API: the text editor an action runs in.
package com.intellij.openapi.editor

/**
 * This stub declares no members; the IDE's Editor has getDocument and more.
 */
interface Editor
