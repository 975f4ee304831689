// Stand-in for the host IDE's API: finding the module of an element.
package com.intellij.openapi.module

import com.intellij.psi.PsiElement

object ModuleUtilCore {
  /** The module of the element's file; null for a file in no module. */
  @JvmStatic fun findModuleForPsiElement(element: PsiElement): Module? = element.containingFile?.module
}
