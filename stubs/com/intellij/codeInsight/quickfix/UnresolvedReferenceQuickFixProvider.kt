// Stand-in for the host IDE's API: providers of quick fixes for references that do not resolve.
package com.intellij.codeInsight.quickfix

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiJavaCodeReferenceElement

abstract class UnresolvedReferenceQuickFixProvider<T : Any> {
  abstract fun registerFixes(ref: T, registrar: QuickFixActionRegistrar)
  abstract fun getReferenceClass(): Class<T>

  companion object {
    private val EP = ExtensionPointName<UnresolvedReferenceQuickFixProvider<Any>>("com.intellij.codeInsight.unresolvedReferenceQuickFixProvider")

    /** Host side: asks each provider for this kind of reference for fixes, as for one that does not resolve. */
    @JvmStatic fun registerReferenceFixes(ref: PsiJavaCodeReferenceElement, registrar: QuickFixActionRegistrar) {
      for (p in EP.getExtensionList()) if (p.getReferenceClass().isInstance(ref)) p.registerFixes(ref, registrar)
    }
  }
}
