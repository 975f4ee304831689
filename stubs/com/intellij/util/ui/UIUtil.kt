// Stand-in for the host IDE's API: colors of the look and feel.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object UIUtil {
  @JvmStatic fun getListBackground(): Color = UIManager.getColor("List.background") ?: Color.WHITE
}
