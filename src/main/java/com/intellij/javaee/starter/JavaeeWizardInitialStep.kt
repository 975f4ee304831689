/*
 * Adds a project-template choice (web application, REST service or library) to the Java EE starter
 * wizard and turns that choice into library ids. addFieldsBefore binds a combo box to
 * templateProperty, then lets each registered JavaeeModuleBuilderIntegration add its own fields.
 * Later, updateDataModel stores the selected type in the starter context under a private key and
 * edits the context's library ids to match it. Other code reads the choice back through the
 * getTemplateType extension on StarterContext.
 */
package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.javaee.J2EEBundle
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.listCellRenderer.LcrInitParams
import com.intellij.ui.dsl.listCellRenderer.listCellRenderer
import java.awt.event.ItemEvent
import java.util.function.Supplier
import javax.swing.ListCellRenderer

class JavaeeWizardInitialStep(contextProvider: StarterContextProvider) : StarterInitialStep(contextProvider) {
  /**
   * Each constant pairs a bundle pointer for its combo label with one for the grey hint shown
   * beside it.
   */
  enum class TemplateType(val message: Supplier<String>, val hint: Supplier<String>) {
    WEB_APPLICATION(J2EEBundle.messagePointer("starter.web.application"),
                    J2EEBundle.messagePointer("starter.web.application.hint")),
    REST_SERVICE(J2EEBundle.messagePointer("starter.rest.service"), J2EEBundle.messagePointer("starter.rest.service.hint")),
    LIBRARY(J2EEBundle.messagePointer("starter.library"), J2EEBundle.messagePointer("starter.library.hint"));

    /**
     * Resolved through the supplier on each read rather than cached.
     */
    @get:NlsContexts.Label
    val label get() = message.get()
    @get:NlsContexts.Label
    val hintText get() = hint.get()
  }

  /**
   * Starts as REST_SERVICE, so the combo opens on that entry and updateDataModel reads it unless
   * the user picks another.
   */
  private val templateProperty = propertyGraph.lazyProperty<TemplateType> {
    TemplateType.REST_SERVICE
  }

  companion object {
    private val TEMPLATE_TYPE_KEY = Key.create<TemplateType>("javaee.starter.template.type")
    val EP_NAME = ExtensionPointName<JavaeeModuleBuilderIntegration>("com.intellij.javaee.moduleBuilderIntegration")

    /**
     * Falls back to WEB_APPLICATION when updateDataModel has not stored a type yet, which differs
     * from the combo's REST_SERVICE default.
     */
    fun StarterContext.getTemplateType() = getUserData(TEMPLATE_TYPE_KEY) ?: TemplateType.WEB_APPLICATION

    private fun createTemplateTypeRenderer(): ListCellRenderer<TemplateType> {
      return listCellRenderer("") {
        text(value.label)
        text(value.hintText) {
          align = LcrInitParams.Align.RIGHT
          foreground = greyForeground
        }
      }
    }
  }

  override fun addFieldsBefore(layout: Panel) {
    layout.row(J2EEBundle.message("javaee.starter.template.label")) {
      comboBox(TemplateType.entries, createTemplateTypeRenderer())
        .align(AlignX.FILL)
        .applyToComponent {
          selectedItem = templateProperty.get()
          // Swing fires DESELECTED for the old item and SELECTED for the new one, and only the
          // SELECTED event updates the property.
          addItemListener { e: ItemEvent ->
            if (e.stateChange == ItemEvent.SELECTED && e.item is TemplateType) {
              templateProperty.set(e.item as TemplateType)
            }
          }
        }
    }.bottomGap(BottomGap.SMALL)

    // Integration fields come below the template row because they are added after it.
    EP_NAME.forEachExtensionSafe { it.addSettingFields(layout, starterContext) }
  }

  override fun updateDataModel() {
    super.updateDataModel()
    val templateType = templateProperty.get()
    starterContext.putUserData(TEMPLATE_TYPE_KEY, templateType)

    val libraries = starterContext.libraryIds

    // adds the libraries the chosen template needs unless a full API library is already selected
    val hasWebApi = "javaee-api" in libraries || "web-api" in libraries
    // Example: WEB_APPLICATION with neither javaee-api nor web-api gains servlet, while LIBRARY
    // gets nothing from this step.
    if (!hasWebApi && (templateType == TemplateType.WEB_APPLICATION || templateType == TemplateType.REST_SERVICE)) {
      libraries.add("servlet")
    }

    if (templateType == TemplateType.REST_SERVICE) {
      // Web profile: jax-rs and cdi replace weld and jersey-server, but when a full API library is
      // present this branch leaves the ids unchanged.
      if (JavaeeModuleBuilderIntegration.isWebProfileIntegration(starterContext)) {
        if (!hasWebApi) {
          libraries.add("jax-rs")
          libraries.add("cdi")
          libraries.remove("weld")
          libraries.remove("jersey-server")
        }
      }
      else if (JavaeeModuleBuilderIntegration.isLightweightIntegration(starterContext)) {
        // Lightweight: standalone implementations replace the API ids. For example, without
        // resteasy, jax-rs and cdi are removed and jersey-server and weld are added; if resteasy
        // is present, jersey-server is not added.
        libraries.remove("jax-rs")
        libraries.remove("cdi")
        if ("resteasy" !in libraries) {
          libraries.add("jersey-server")
        }
        libraries.add("weld")
      }
      else {
        // Any other integration gets the jax-rs and cdi ids without checking for a full API
        // library.
        libraries.add("jax-rs")
        libraries.add("cdi")
      }
    }
  }
}
