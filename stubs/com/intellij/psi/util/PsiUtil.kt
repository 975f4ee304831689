// Stand-in for the host IDE's API: helpers over members and types.
package com.intellij.psi.util

import com.intellij.psi.*
import java.beans.Introspector

object PropertyUtilBase {
  private fun named(m: PsiMethod, prefix: String) = m.name.let { it.length > prefix.length && it.startsWith(prefix) && it[prefix.length].isUpperCase() }

  /** getX() returning a value or isX() returning boolean, without parameters. */
  @JvmStatic fun isSimplePropertyGetter(m: PsiMethod) = m.parameterList.parameters.isEmpty() &&
    m.returnType?.canonicalText.let { named(m, "get") && it != null && it != "void" || named(m, "is") && it == "boolean" }

  /** setX(value) returning void. */
  @JvmStatic fun isSimplePropertySetter(m: PsiMethod) = m.parameterList.parameters.size == 1 && named(m, "set") && m.returnType?.canonicalText == "void"

  /** A field's name, a getter's or setter's property; else null. */
  @JvmStatic fun getPropertyName(m: PsiMember): String? = when {
    m is PsiField -> m.name
    m is PsiMethod && (isSimplePropertyGetter(m) || isSimplePropertySetter(m)) -> Introspector.decapitalize(m.name.substring(if (m.name.startsWith("is")) 2 else 3))
    else -> null
  }
}

object TypeConversionUtil {
  @JvmStatic fun isPrimitiveAndNotNull(type: PsiType?) = type is PsiPrimitiveType
}

object PsiUtil {
  @JvmStatic fun isAnnotationMethod(method: PsiElement?) = method is PsiAnnotationMethod
}
