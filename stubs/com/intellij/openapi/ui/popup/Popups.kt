// Stand-in for the host IDE's API: list popups, built as Swing popup menus.
package com.intellij.openapi.ui.popup

import java.awt.Component
import javax.swing.JComponent
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

interface ListPopup {
  fun showUnderneathOf(component: Component)
}

class JBPopupFactory private constructor() {
  fun createListPopup(step: PopupStep<*>): ListPopup = object : ListPopup {
    override fun showUnderneathOf(component: Component) = show(step, component)
  }

  /**
   * Builds a menu of the step's values and attaches it to [component] (its popup menu), showing it
   * when the component is on screen. Choosing an item runs onChosen, and a step it returns is shown
   * the same way.
   */
  private fun <T> show(step: PopupStep<T>, component: Component) {
    val menu = JPopupMenu(step.title)
    for (value in step.values) {
      menu.add(JMenuItem(step.getTextFor(value), step.getIconFor(value))).addActionListener {
        menu.isVisible = false
        step.onChosen(value, true)?.let { next -> show(next, component) }
      }
    }
    (component as? JComponent)?.componentPopupMenu = menu
    if (component.isShowing) menu.show(component, 0, component.height)
  }

  companion object {
    private val INSTANCE = JBPopupFactory()
    @JvmStatic fun getInstance() = INSTANCE
  }
}
