// Stand-in for the host IDE's API: what quick fixes are offered to.
package com.intellij.codeInsight.daemon

import com.intellij.codeInsight.intention.IntentionAction

fun interface QuickFixActionRegistrar {
  fun register(action: IntentionAction)
}
