// Stand-in for the host IDE's API: the facet settings editor: its context, tabs, validators and quick fixes.
package com.intellij.facet.ui

import com.intellij.facet.Facet
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootModel
import javax.swing.JComponent

interface FacetEditorContext {
  val facet: Facet<*>
  val module: Module get() = facet.module
  val rootModel: ModuleRootModel get() = module.rootModel
}

/**
 * Only the name and component are declared here, unlike the IDE's FacetEditorTab, a Configurable
 * that also has isModified, apply and reset.
 */
abstract class FacetEditorTab {
  abstract fun getDisplayName(): String
  abstract fun createComponent(): JComponent
}

abstract class FacetEditorValidator {
  abstract fun check(): ValidationResult
}

fun interface FacetValidatorsManager {
  fun registerValidator(validator: FacetEditorValidator, vararg componentsToWatch: JComponent)
}

abstract class FacetConfigurationQuickFix @JvmOverloads constructor(val fixButtonText: String? = null) {
  abstract fun run(place: JComponent)
}

class ValidationResult @JvmOverloads constructor(val errorMessage: String?, val quickFix: FacetConfigurationQuickFix? = null) {
  val isOk get() = errorMessage == null

  companion object {
    @JvmField val OK = ValidationResult(null)
  }
}
