// Stand-in for the host IDE's API: borders and scroll panes.
package com.intellij.ui

import java.awt.Component
import javax.swing.BorderFactory
import javax.swing.JScrollPane
import javax.swing.border.Border

object IdeBorderFactory {
  /**
   * addIndent is ignored in this stub; the IDE's border indents the contents when it is true.
   */
  @JvmStatic fun createTitledBorder(title: String?, addIndent: Boolean): Border = BorderFactory.createTitledBorder(title)
}

object ScrollPaneFactory {
  @JvmStatic fun createScrollPane(view: Component, vsbPolicy: Int, hsbPolicy: Int) = JScrollPane(view, vsbPolicy, hsbPolicy)
}
