// Stand-in for the host IDE's API: the base of rename processors and the rename dialog.
package com.intellij.refactoring.rename

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.search.SearchScope

abstract class RenamePsiElementProcessor {
  abstract fun canProcessElement(element: PsiElement): Boolean

  open fun createRenameDialog(project: Project, element: PsiElement, nameSuggestionContext: PsiElement?, editor: Editor?) =
    RenameDialog(project, element, nameSuggestionContext, editor)

  open fun substituteElementToRename(element: PsiElement, editor: Editor?): PsiElement? = element

  /** Adds elements renamed along with [element]; the base adds none. */
  open fun prepareRenaming(element: PsiElement, newName: String, allRenames: MutableMap<PsiElement, String>, scope: SearchScope) {}

  open fun isInplaceRenameSupported() = true
}

/**
 * Shows no window and ignores project, context and editor; the platform's RenameDialog is a dialog
 * with a rename form.
 */
open class RenameDialog(project: Project, val psiElement: PsiElement, nameSuggestionContext: PsiElement?, editor: Editor?) {
  protected open fun hasHelpAction() = true
  protected open fun isToSearchInCommentsForRename() = true
  protected open fun isToSearchForTextOccurrencesForRename() = true
  val isSearchInComments get() = isToSearchInCommentsForRename()
  val isSearchForTextOccurrences get() = isToSearchForTextOccurrencesForRename()
}
