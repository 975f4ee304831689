// Stand-in for the host IDE's API: values of annotation attributes.
package com.intellij.jam.model.util

import com.github.javaparser.ast.expr.*
import com.github.javaparser.ast.type.ClassOrInterfaceType
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.psi.*
import com.intellij.util.Processor

object JamCommonUtil {
  /** A literal's value, a class literal's class, an enum constant (a JDK one's value, else its field). */
  @JvmStatic fun computeMemberValue(value: PsiElement?): Any? = when (val n = value?.node) {
    is StringLiteralExpr -> n.asString()
    is IntegerLiteralExpr -> n.asNumber()
    is LongLiteralExpr -> n.asNumber()
    is DoubleLiteralExpr -> n.asDouble()
    is CharLiteralExpr -> n.asChar()
    is BooleanLiteralExpr -> n.value
    is ClassExpr -> getPsiClass(value)
    is FieldAccessExpr -> value.facade.resolve(n.scope.toString(), value)?.field(n.nameAsString)
    else -> null
  }

  /** The class of a class literal. */
  @JvmStatic fun getPsiClass(value: PsiElement?): PsiClass? = ((value?.node as? ClassExpr)?.type as? ClassOrInterfaceType)
    ?.let { value.facade.resolve(it.nameWithScope, value) }

  /** The constant of the Java enum [enumClass] that the value names, else null. */
  @JvmStatic fun <T> getEnumValue(value: PsiAnnotationMemberValue?, enumClass: Class<out T>): T? = when (val v = computeMemberValue(value)) {
    is PsiField -> if (v.containingClass?.qualifiedName == enumClass.canonicalName) enumClass.enumConstants?.firstOrNull { (it as Enum<*>).name == v.name } else null
    else -> if (enumClass.isInstance(v)) enumClass.cast(v) else null
  }

  @JvmStatic fun <T> getObjectValue(value: PsiAnnotationMemberValue?, cls: Class<T>): T? =
    cls.cast((if (cls.isEnum) getEnumValue(value, cls) else computeMemberValue(value)).takeIf(cls::isInstance))

  /** Hands each element of the attribute's array value to [processor] until it returns false. */
  @JvmStatic fun processObjectArrayValue(annotation: PsiAnnotation?, attributeName: String, processor: Processor<in PsiAnnotationMemberValue>) {
    AnnotationUtil.arrayAttributeValues(annotation?.findAttributeValue(attributeName)).all { processor.process(it) }
  }
}
