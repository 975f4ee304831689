package com.intellij.javaee;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells a rename processor the model element of a PSI element and the accessors renamed along with it.
 */
public interface JavaeeFieldRefactoringSupport<T extends CommonModelElement> {
  /**
   * Null when the element has no model element of this kind.
   */
  @Nullable T getModelElement(@NotNull PsiElement element);

  /**
   * Whether the accessors should be renamed along with the element.
   */
  boolean askUserIfAccessorsShouldBeTakenIntoAccount(@NotNull T modelElement, @NotNull PsiElement originalElement);

  @NotNull Collection<PsiElement> getAccessors(@NotNull T modelElement);
}
