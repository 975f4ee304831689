// Stand-in for the host IDE's API: a settings part with a component, reset from and compared with the stored settings.
package com.intellij.openapi.options

import javax.swing.JComponent

/**
 * This stub has no apply(), which the IDE's UnnamedConfigurable declares.
 */
interface UnnamedConfigurable {
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun reset()
}
