package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext
import com.intellij.openapi.util.Key
import com.intellij.ui.dsl.builder.Panel

/**
 * Adds its settings to the new-project wizard step; when the user picks it, its fields put it into the starter
 * context under [CHOSEN_KEY].
 */
interface JavaeeModuleBuilderIntegration {
  /** True when REST projects of this integration get the web-profile APIs. */
  fun isWebProfile() = false

  /** True when REST projects of this integration get implementations instead of the APIs. */
  fun isLightweight() = false

  /**
   * Called with the panel of the wizard step. An integration takes effect only once its fields put
   * it under CHOSEN_KEY.
   */
  fun addSettingFields(panel: Panel, context: StarterContext)

  companion object {
    val CHOSEN_KEY = Key.create<JavaeeModuleBuilderIntegration>("javaee.starter.integration")

    // Both checks are false when no integration has been chosen, since the null from the missing
    // key is not true.
    @JvmStatic
    fun isWebProfileIntegration(context: StarterContext) = context.getUserData(CHOSEN_KEY)?.isWebProfile() == true

    @JvmStatic
    fun isLightweightIntegration(context: StarterContext) = context.getUserData(CHOSEN_KEY)?.isLightweight() == true
  }
}
