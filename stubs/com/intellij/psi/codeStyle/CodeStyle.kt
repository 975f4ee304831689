// Stand-in for the host IDE's API: code style (layout, qualified names) and name splitting.
package com.intellij.psi.codeStyle

import com.github.javaparser.StaticJavaParser as P
import com.github.javaparser.ast.Node
import com.github.javaparser.ast.expr.AnnotationExpr
import com.github.javaparser.ast.expr.FieldAccessExpr
import com.github.javaparser.ast.type.ClassOrInterfaceType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.untoken

class CodeStyleManager(project: Project) {
  /** Lays the element out anew in the printer's standard layout. */
  @JvmOverloads fun reformat(element: PsiElement, canChangeWhiteSpacesOnly: Boolean = false): PsiElement = element.also { it.node.untoken(true) }

  companion object {
    @JvmStatic fun getInstance(project: Project): CodeStyleManager = project.getService(CodeStyleManager::class.java)
  }
}

class JavaCodeStyleManager(project: Project) {
  /** Writes each class reference that resolves with its qualified name. */
  fun qualifyClassReferences(element: PsiElement): PsiElement {
    for (n in element.node.findAll(Node::class.java)) {
      val s = when (n) {
        is AnnotationExpr -> n.nameAsString
        is FieldAccessExpr -> n.scope.toString()
        is ClassOrInterfaceType -> n.nameWithScope
        else -> continue
      }
      val q = element.facade.resolve(s, element)?.qualifiedName ?: continue
      if (q == s) continue
      when (n) {
        is AnnotationExpr -> n.setName(q)
        is FieldAccessExpr -> n.setScope(P.parseExpression(q))
        is ClassOrInterfaceType -> n.setScope(P.parseClassOrInterfaceType(q.substringBeforeLast('.'))).setName(q.substringAfterLast('.'))
      }
      n.untoken(false)
    }
    return element
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): JavaCodeStyleManager = project.getService(JavaCodeStyleManager::class.java)
  }
}

object NameUtil {
  /** The words of a camel-case name: getURLName gives get, URL, Name. */
  @JvmStatic fun nameToWordList(name: String): List<String> =
    name.split(Regex("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])|_+")).filter { it.isNotEmpty() }
}
