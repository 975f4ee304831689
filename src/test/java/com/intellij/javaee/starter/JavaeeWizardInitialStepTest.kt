/*
 * Checks the first step of a Java EE project wizard: a template combo box plus setting fields
 * added by registered integrations, and the library ids that updateDataModel leaves in the starter
 * context. Three Kind integrations are registered for the whole class, and each adds a checkbox
 * that stores that Kind in the context under CHOSEN_KEY when ticked. The libraries helper builds a
 * fresh context and step, picks templates and one checkbox, and returns the resulting library ids.
 * The tests then read as tables of integration flags, starting libraries and expected libraries.
 */
package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.javaee.starter.JavaeeWizardInitialStep.Companion.EP_NAME
import com.intellij.javaee.starter.JavaeeWizardInitialStep.Companion.getTemplateType
import com.intellij.javaee.starter.JavaeeWizardInitialStep.TemplateType
import com.intellij.javaee.starter.JavaeeWizardInitialStep.TemplateType.*
import com.intellij.ui.dsl.builder.Panel
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import javax.swing.*

class JavaeeWizardInitialStepTest {
  /** Picked by its checkbox. */
  class Kind(val web: Boolean, val light: Boolean) : JavaeeModuleBuilderIntegration {
    override fun isWebProfile() = web
    override fun isLightweight() = light
    override fun addSettingFields(panel: Panel, context: StarterContext) {
      // The item listener fires when the selection changes, so setting isSelected to true records
      // this Kind as the chosen integration.
      panel.row("") { cell(JCheckBox()).applyToComponent { addItemListener { context.putUserData(JavaeeModuleBuilderIntegration.CHOSEN_KEY, this@Kind) } } }
    }
  }

  companion object {
    /**
     * The tests pick checkbox index i and rely on it belonging to kinds[i]: 0 is web profile, 1 is
     * lightweight, 2 is neither.
     */
    val kinds = listOf(Kind(true, false), Kind(false, true), Kind(false, false))
    @JvmStatic @BeforeAll fun register() = kinds.forEach { EP_NAME.registerExtension(it) }
    @JvmStatic @AfterAll fun unregister() = kinds.forEach { EP_NAME.unregisterExtension(it) }
  }

  /** Picks [templates] in turn and integration [kind] over [libs]. */
  fun libraries(kind: Int, libs: Set<String>, vararg templates: TemplateType): Set<String> {
    val context = StarterContext().apply { libraryIds += libs }
    val step = JavaeeWizardInitialStep(StarterContextProvider(context))
    val parts = step.component.components
    // The step's component has the label at index 0 and the template combo box at index 1.
    assertEquals("Template:", (parts[0] as JLabel).text)
    templates.forEach { (parts[1] as JComboBox<*>).selectedItem = it }
    (parts.filterIsInstance<JCheckBox>()[kind]).isSelected = true
    // Picking combo items and ticking a box does not touch the context; it still reports
    // WEB_APPLICATION until updateDataModel runs.
    assertEquals(WEB_APPLICATION, context.getTemplateType())
    step.updateDataModel()
    // With no template picked, the result is REST_SERVICE, so the combo box starts on REST_SERVICE
    // even though the context reports WEB_APPLICATION before the update.
    assertEquals(templates.lastOrNull() ?: REST_SERVICE, context.getTemplateType())
    return context.libraryIds
  }

  @Test
  fun chosenTemplateGivesItsLibraries() {
    @Suppress("UNCHECKED_CAST")
    val combo = JavaeeWizardInitialStep(StarterContextProvider(StarterContext())).component.components[1] as JComboBox<TemplateType>
    assertEquals(listOf(WEB_APPLICATION, REST_SERVICE, LIBRARY), List(combo.itemCount) { combo.getItemAt(it) })
    val shown = combo.renderer.getListCellRendererComponent(JList(), LIBRARY, 0, false, false) as JPanel
    assertEquals(listOf("Library", "Plain Java EE library"), shown.components.filterIsInstance<JLabel>().map { it.text })
    // LIBRARY is picked and then REST_SERVICE; the last pick wins, and with neither flag and no
    // libraries it gives servlet, jax-rs and cdi.
    assertEquals(setOf("servlet", "jax-rs", "cdi"), libraries(2, setOf(), LIBRARY, REST_SERVICE))
  }

  @Test
  fun templatesOtherThanRest() {
    assertEquals(setOf<String>(), libraries(0, setOf(), LIBRARY))
    assertEquals(setOf("web-api"), libraries(0, setOf("web-api"), WEB_APPLICATION))
  }

  @Test
  fun restWithWebProfileOrLightweightIntegration() {
    // With web profile, weld and jersey-server give way to servlet, jax-rs and cdi, but javaee-api
    // and weld are kept as they are.
    assertEquals(setOf("servlet", "jax-rs", "cdi"), libraries(0, setOf("weld", "jersey-server")))
    assertEquals(setOf("javaee-api", "weld"), libraries(0, setOf("javaee-api", "weld")))
    // With lightweight, jax-rs and cdi become jersey-server and weld plus servlet, while resteasy
    // is kept and gains servlet and weld.
    assertEquals(setOf("servlet", "jersey-server", "weld"), libraries(1, setOf("jax-rs", "cdi")))
    assertEquals(setOf("resteasy", "servlet", "weld"), libraries(1, setOf("resteasy")))
  }
}
