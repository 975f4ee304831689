/*
 * Checks helpers that build and compare annotation source text on a small parsed file. Bean's
 * three fields carry @A and @B, only @B, or nothing, and the container Bs holds B values. The
 * manipulator M finds, adds and removes annotations on a field's modifier list, and replaces an
 * annotation by deleting the old one first. The multi helper runs createMultiAnnotation through M
 * and returns the field's annotations as text. The fields are static and the tests change them, so
 * each test edits a different field.
 */
package com.intellij.javaee.util;

import static com.intellij.javaee.model.annotations.AnnotationGenericValue.getInstance;
import static com.intellij.javaee.util.AnnotationTextUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class AnnotationTextUtilTest {
  static final Project P = new Project("t", null);
  static final PsiFile F = PsiFileFactory.getInstance(P).createFileFromText("Bean.java", """
  package p;
  @interface A { String name() default "d"; String[] names() default {}; }
  @interface B { String value(); }
  @interface Bs { B[] value(); }
  class Bean { @A(names = {"a"}) @B("a") int one; @B("a") int two; int three; }""", null);
  static final PsiField[] FS = JavaPsiFacade.getInstance(P).findClass("p.Bean", null).getFields();
  static final AnnotationManipulator<PsiField> M = new AnnotationManipulator<>() {
    public PsiAnnotation findAnnotation(PsiField o, String name) { return o.getModifierList().findAnnotation(name); }

    public void addAnnotation(PsiField o, String text, PsiAnnotation old) {
      if (old != null) old.delete();
      o.getModifierList().add(a(text));
    }

    public void removeAnnotation(PsiField o, PsiAnnotation a) { a.delete(); }

    public PsiElement getElement(PsiField o) { return o; }
  };

  static PsiAnnotation a(String text) {
    return JavaPsiFacade.getInstance(P).getElementFactory().createAnnotationFromText(text, null);
  }

  static String multi(PsiField f, String text) {
    createMultiAnnotation(List.of(text), f, "p.B", "p.Bs", M);
    return String.join(" ", Stream.of(f.getModifierList().getAnnotations()).map(PsiElement::getText).toList());
  }

  @Test
  void movesASingleAnnotationIntoItsContainer() {
    // Field two already has @B("a"), so adding @B("b") wraps both into the container Bs.
    assertEquals("@p.Bs({ @B(\"a\"), @p.B(\"b\") })", multi(FS[1], "@p.B(\"b\")"));
  }

  @Test
  void textsAndInitializers() {
    // Field three has no B, so the new annotation is simply added.
    assertEquals("@p.B(\"c\")", multi(FS[2], "@p.B(\"c\")"));
    // Field one already has an equal @B("a"), so its annotations stay unchanged.
    assertEquals("@A(names = {\"a\"}) @B(\"a\")", multi(FS[0], "@p.B(\"a\")"));
    PsiAnnotation a = M.findAnnotation(FS[0], "p.A");
    // The values come in threes. Expected text keeps only on = true, dropping name, whose value
    // equals its declared default "d", and names, whose value equals the third value given.
    assertEquals("@p.A(on = true)", createAnnotationText(a, "p.A", false, null, "name", "\"d\"", null, "names", "{}", "{}", "on", "true", null));
    // With the merge flag set and a as the base, the new array value is joined after the existing
    // "a".
    assertEquals("@p.A(names = { \"a\", \"b\" })", createAnnotationText(a, "p.A", true, a, "names", "{\"b\"}", null));
    // Merging a value that is already present gives null, meaning there is nothing to write.
    assertNull(createAnnotationText(a, "p.A", true, a, "names", "{\"a\"}", null));
    assertEquals("@p.B(\"v\")", createAnnotationText(a, "p.B", false, null, "value", "\"v\"", null));
    // A single element is written bare. With more elements, each is wrapped in the prefix and
    // suffix and the whole is braced.
    assertEquals("a", createStringArrayInitializer(List.of("a")));
    assertEquals("{[a], [b]}", createStringArrayInitializer(List.of("a", "b"), "[", "]"));
    // The enum constant is written by its name and quoted like the string.
    assertEquals("{\"a\", \"DAYS\"}", createGenericValueArrayInitializer(List.of(getInstance("a", a, null), getInstance(TimeUnit.DAYS, a, null)), "\""));
    assertEquals("\"a\\\"b\"", quote("a\"b"));
    assertEquals("{x}", ensureSurrounded("x", "{", "}"));
    // A text that already starts with the prefix is left as it is, even without the suffix.
    assertEquals("{x", ensureSurrounded("{x", "{", "}"));
  }

  static PsiAnnotationMemberValue v(String text) {
    // Asking for null reads the value attribute, which a lone unnamed argument sets.
    return a("@A(" + text + ")").findAttributeValue(null);
  }

  @Test
  void ordering() {
    PsiAnnotation x = a("@A(x = 1)"), xy = a("@A(x = 1, y = 2)");
    // An annotation with more attributes sorts later, spacing is ignored, names order A before B,
    // and null sorts first.
    assertTrue(ANNOTATION_COMPARATOR.compare(x, xy) < 0);
    assertEquals(0, ANNOTATION_COMPARATOR.compare(x, a("@A(x=1)")));
    assertTrue(ANNOTATION_COMPARATOR.compare(x, a("@B")) < 0);
    assertTrue(ANNOTATION_COMPARATOR.compare(null, x) < 0);
    // Literals compare as text, so "10" sorts before "9".
    assertTrue(compareMemberValues(v("10"), v("9")) < 0);
    assertTrue(compareMemberValues(v("{9, 9}"), v("{1}")) > 0);
    assertEquals(0, compareMemberValues(v("{1, 2}"), v("{1, 2}")));
    assertEquals(0, compareMemberValues(v("a + b"), v("a + b")));
    assertEquals(0, compareMemberValues(null, null));
    assertEquals(0, ANNOTATION_COMPARATOR.compare(null, null));
    // A non-literal expression and a nested annotation both sort before a literal.
    assertTrue(compareMemberValues(v("a + b"), v("1")) < 0);
    assertTrue(compareMemberValues(v("@B"), v("1")) < 0);
  }
}
