// Stand-in for the host IDE's API: an action offered on the code, such as a quick fix.
package com.intellij.codeInsight.intention

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

interface IntentionAction {
  fun getText(): String
  fun invoke(project: Project, editor: Editor?, file: PsiFile?)
}
