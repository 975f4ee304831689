/*
 * Renames a Java EE model element through its identifying PSI element and, when the user agrees,
 * renames its accessors along with it. The rename framework calls substituteElementToRename first,
 * which swaps in the identifying element and stores the element the user picked on it.
 * createRenameDialog and prepareRenaming later read that stored element back. Inplace rename is
 * disabled, so every rename goes through the dialog.
 */
package com.intellij.javaee;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaeeRenameProcessor<T extends CommonModelElement> extends RenamePsiElementProcessor {
  /**
   * User-data key on the substituted element that holds the element the rename started from; it is
   * the only link between substituteElementToRename and the later callbacks.
   */
  private static final Key<PsiElement> ORIGINAL_PSI_ELEMENT = Key.create("ORIGINAL_PSI_ELEMENT");
  private final JavaeeFieldRefactoringSupport<T> myRefactoringSupport;

  protected JavaeeRenameProcessor(JavaeeFieldRefactoringSupport<T> refactoringSupport) {
    myRefactoringSupport = refactoringSupport;
  }

  @Override
  public boolean canProcessElement(@NotNull PsiElement element) {
    // Any element the refactoring support can map to a model element is handled here.
    return myRefactoringSupport.getModelElement(element) != null;
  }

  @Override
  public @NotNull RenameDialog createRenameDialog(@NotNull Project project,
                                                  @NotNull PsiElement element,
                                                  PsiElement nameSuggestionContext,
                                                  Editor editor) {
    // The stored element is required, so this must run after substituteElementToRename has tagged
    // the same element.
    PsiElement originalElement = Objects.requireNonNull(element.getUserData(ORIGINAL_PSI_ELEMENT));
    T modelElement = Objects.requireNonNull(myRefactoringSupport.getModelElement(element));
    final boolean takeAccessorsIntoAccount = myRefactoringSupport.askUserIfAccessorsShouldBeTakenIntoAccount(modelElement, originalElement);
    // When accessors are excluded, the default dialog is built for the original element, so only
    // that element is renamed.
    if (!takeAccessorsIntoAccount) {
      return super.createRenameDialog(project, originalElement, nameSuggestionContext, editor);
    }
    // When accessors are included, the dialog targets the identifying element, does not search
    // comments and does search text occurrences.
    return new RenameDialog(project, element, null, null) {
      @Override
      protected boolean hasHelpAction() {
        return false;
      }

      @Override
      protected boolean isToSearchInCommentsForRename() {
        return false;
      }

      @Override
      protected boolean isToSearchForTextOccurrencesForRename() {
        return true;
      }
    };
  }

  @Override
  public PsiElement substituteElementToRename(@NotNull PsiElement element, @Nullable Editor editor) {
    T modelElement = Objects.requireNonNull(myRefactoringSupport.getModelElement(element));
    PsiElement result = Objects.requireNonNull(modelElement.getIdentifyingPsiElement());
    // The picked element is remembered here so the dialog can still ask about it and fall back to
    // it.
    result.putUserData(ORIGINAL_PSI_ELEMENT, element);
    return result;
  }

  @Override
  public void prepareRenaming(@NotNull PsiElement element, @NotNull String newName, @NotNull Map<PsiElement, String> allRenames, @NotNull SearchScope scope) {
    PsiElement originalElement = element.getUserData(ORIGINAL_PSI_ELEMENT);
    // Without the stored element, no substitution happened here and no accessor renames are added.
    if (originalElement == null) return;
    if (DumbService.isDumb(originalElement.getProject())) {
      // Accessor lookup needs indexes; outside unit tests, dumb mode skips the accessor renames,
      // while tests wait up to 5000 ms for smart mode.
      if (!ApplicationManager.getApplication().isUnitTestMode()) return;
      DumbService.getInstance(originalElement.getProject()).waitForSmartMode(5000);
    }

    T modelElement = Objects.requireNonNull(myRefactoringSupport.getModelElement(element));
    Collection<PsiElement> accessors = myRefactoringSupport.getAccessors(modelElement);
    for (PsiElement accessor : accessors) {
      if (accessor instanceof PsiMethod) {
        PsiMethod method = (PsiMethod) accessor;
        // The accessor keeps the first word of its name and takes the new name capitalized, e.g.
        // getFoo with new name "bar" becomes "get" + "Bar" = "getBar".
        String prefix = NameUtil.nameToWordList(method.getName()).get(0);
        allRenames.put(accessor, prefix + StringUtil.capitalize(newName));
      } else if (accessor instanceof PsiField) {
        allRenames.put(accessor, newName);
      } else {
        // Only methods and fields are accepted as accessors; any other element type stops the
        // rename.
        throw new AssertionError("Invalid accessor: " + element);
      }
    }
  }

  @Override
  public boolean isInplaceRenameSupported() {
    // Returning false forces the dialog path, which is where the accessor question is asked.
    return false;
  }
}
