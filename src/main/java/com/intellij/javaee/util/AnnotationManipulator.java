package com.intellij.javaee.util;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Finds, adds and removes the annotations of an owner; handed in by the caller.
 */
public interface AnnotationManipulator<T> {
  /**
   * Null when the owner has no annotation with that qualified name.
   */
  @Nullable PsiAnnotation findAnnotation(T owner, String qualifiedName);

  /** Adds the annotation written as text, in place of the given one when it is not null. */
  void addAnnotation(T owner, String text, @Nullable PsiAnnotation existingAnnotationToReplace);

  void removeAnnotation(T owner, PsiAnnotation annotation);

  /**
   * The element the owner's annotations belong to.
   */
  PsiElement getElement(T owner);
}
