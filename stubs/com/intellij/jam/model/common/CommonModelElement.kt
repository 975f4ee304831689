// Stand-in for the host IDE's API: an element of a framework model.
package com.intellij.jam.model.common

import com.intellij.psi.PsiElement

interface CommonModelElement {
  /** The source element the model element stands for. */
  fun getIdentifyingPsiElement(): PsiElement?
}
