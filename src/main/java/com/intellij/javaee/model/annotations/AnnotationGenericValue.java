/*
 * Immutable value read from an annotation, carried with the annotation and the attribute element
 * it came from, any of which may be null.
 */
package com.intellij.javaee.model.annotations;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

import org.jetbrains.annotations.Nullable;

/**
 * A value read from an annotation, kept with the annotation and the attribute element it came from.
 */
public final class AnnotationGenericValue<T> implements GenericValue<T> {
  /**
   * Shared raw-typed instance with all three parts null.
   */
  public static final AnnotationGenericValue NULL = new AnnotationGenericValue<>(null, null, null);
  private final T myValue;
  private final PsiAnnotation myAnnotation;
  private final PsiElement myElement;

  private AnnotationGenericValue(T value, PsiAnnotation annotation, PsiElement element) {
    myValue = value;
    myAnnotation = annotation;
    myElement = element;
  }

  /**
   * Always builds a new object, even when all three arguments are null, so callers do not get NULL
   * back from here.
   */
  public static <T> AnnotationGenericValue<T> getInstance(@Nullable T value, @Nullable PsiAnnotation annotation, @Nullable PsiElement element) {
    return new AnnotationGenericValue<>(value, annotation, element);
  }

  @Override
  public @Nullable T getValue() {
    return myValue;
  }

  @Override
  public @Nullable String getStringValue() {
    // Formats the value through toString: the Integer 5 gives "5", and a null value gives null.
    return myValue == null ? null : myValue.toString();
  }

  public @Nullable PsiAnnotation getAnnotation() {
    return myAnnotation;
  }

  public @Nullable PsiElement getPsiElement() {
    return myElement;
  }
}
