// Stand-in for the host IDE's API: list cell renderers of the Kotlin UI DSL, texts as Swing labels in a row.
package com.intellij.ui.dsl.listCellRenderer

import java.awt.Color
import javax.swing.*

open class LcrInitParams {
  enum class Align { LEFT, RIGHT }

  var align = Align.LEFT
}

class LcrTextInitParams(var foreground: Color) : LcrInitParams() {
  val greyForeground: Color = Color.GRAY
}

/** One rendered value: texts left to right, those aligned right pushed to the end. */
class LcrRow<T>(val value: T, private val row: JPanel, private val foreground: Color) {
  private var right = false

  fun text(text: String, init: LcrTextInitParams.() -> Unit = {}) {
    val params = LcrTextInitParams(foreground).apply(init)
    if (params.align == LcrInitParams.Align.RIGHT && !right) row.add(Box.createHorizontalGlue()).also { right = true }
    row.add(JLabel(text).apply { this.foreground = params.foreground })
  }
}

/** Renders each value as [init] describes it, and a null value as [nullValue]. */
fun <T> listCellRenderer(nullValue: String = "", init: LcrRow<T>.() -> Unit): ListCellRenderer<T> =
  ListCellRenderer { list: JList<out T>, value: T?, _, selected, _ ->
    JPanel().apply {
      layout = BoxLayout(this, BoxLayout.X_AXIS)
      background = if (selected) list.selectionBackground else list.background
      val foreground = if (selected) list.selectionForeground else list.foreground
      if (value == null) add(JLabel(nullValue)) else LcrRow<T>(value, this, foreground).init()
    }
  }
