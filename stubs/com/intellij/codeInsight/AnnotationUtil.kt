// Stand-in for the host IDE's API: annotation helpers.
package com.intellij.codeInsight

import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiArrayInitializerMemberValue

object AnnotationUtil {
  /** The elements of an array value; a lone value is a one-element list, none an empty one. */
  @JvmStatic fun arrayAttributeValues(value: PsiAnnotationMemberValue?): List<PsiAnnotationMemberValue> =
    if (value is PsiArrayInitializerMemberValue) value.initializers.toList() else listOfNotNull(value)
}
