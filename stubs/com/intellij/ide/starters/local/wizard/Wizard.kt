// Stand-in for the host IDE's API: the first step of the starter wizard, which plug-ins extend.
package com.intellij.ide.starters.local.wizard

import com.intellij.ide.starters.local.StarterContext
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import javax.swing.JPanel

open class StarterInitialStep(contextProvider: StarterContextProvider) {
  protected val propertyGraph = PropertyGraph()
  protected val starterContext: StarterContext = contextProvider.starterContext

  /** Host side: the step's panel as the wizard shows it, built once. */
  val component: JPanel by lazy { panel { addFieldsBefore(this) } }

  /** Adds the subclass's fields above the wizard's own (this stand-in wizard has none). */
  open fun addFieldsBefore(layout: Panel) {}

  /** Called when the user leaves the step: stores the choices in the context (the wizard's own: none here). */
  open fun updateDataModel() {}
}
