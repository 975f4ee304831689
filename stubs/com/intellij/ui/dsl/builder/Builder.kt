// Stand-in for the host IDE's API: the Kotlin UI DSL, rows of real Swing components on a GridBagLayout.
package com.intellij.ui.dsl.builder

import java.awt.*
import javax.swing.*

enum class AlignX { FILL }

enum class BottomGap(val pixels: Int) { SMALL(8) }

/** Host side: builds a panel on a [JPanel], rows one under the other. */
fun panel(init: Panel.() -> Unit): JPanel = JPanel(GridBagLayout()).also { Panel(it).init() }

class Panel internal constructor(private val target: JPanel) {
  private var rows = 0

  /** A row with [label] in the first column and the cells that [init] adds after it. */
  fun row(label: String, init: Row.() -> Unit): Row = Row(target, rows++).apply { cell(JLabel(label)); init() }
}

class Row internal constructor(private val target: JPanel, private val index: Int) {
  private val cells = ArrayList<Cell<*>>()

  /** Puts [component] in the next column of this row. */
  fun <T : JComponent> cell(component: T): Cell<T> {
    target.add(component, GridBagConstraints().apply {
      gridx = cells.size; gridy = index; anchor = GridBagConstraints.WEST; insets = Insets(0, 0, 0, 6)
    })
    return Cell(component).also { cells.add(it) }
  }

  fun <T> comboBox(items: Collection<T>, renderer: ListCellRenderer<in T>): Cell<JComboBox<T>> =
    cell(JComboBox(java.util.Vector(items)).also { it.renderer = renderer })

  /**
   * In this stub only cells already in the row get the gap; in the IDE the gap belongs to the
   * whole row.
   */
  fun bottomGap(gap: BottomGap): Row = apply { cells.forEach { it.constrain { insets.bottom = gap.pixels } } }
}

class Cell<T : JComponent> internal constructor(val component: T) {
  fun align(align: AlignX): Cell<T> = apply { constrain { fill = GridBagConstraints.HORIZONTAL; weightx = 1.0 } }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  internal fun constrain(change: GridBagConstraints.() -> Unit) {
    val layout = component.parent.layout as GridBagLayout
    layout.setConstraints(component, layout.getConstraints(component).apply(change))
  }
}
