// Stand-in for the host IDE's API: the form designer's grid layout.
package com.intellij.uiDesigner.core

import java.awt.*

/**
 * Lays components on [rows] x [columns] cells, filled row by row in the order they are added, spare room shared by
 * all cells; [margin] surrounds the grid and gaps lie between cells (-1: [DEFAULT_GAP]).
 */
class GridLayoutManager(private val rows: Int, private val columns: Int, private val margin: Insets, hGap: Int, vGap: Int) :
  GridBagLayout() {
  private val hGap = if (hGap < 0) DEFAULT_GAP else hGap
  private val vGap = if (vGap < 0) DEFAULT_GAP else vGap

  // Ignores constraints; the IDE's class places each component by the GridConstraints passed.
  override fun addLayoutComponent(comp: Component, constraints: Any?) {
    val x = comptable.size % columns
    val y = comptable.size / columns
    val insets = Insets(if (y == 0) margin.top else vGap, if (x == 0) margin.left else hGap,
                        if (y == rows - 1) margin.bottom else 0, if (x == columns - 1) margin.right else 0)
    super.addLayoutComponent(comp, GridBagConstraints(x, y, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0))
  }

  companion object {
    const val DEFAULT_GAP = 5
  }
}
