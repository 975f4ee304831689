/*
 * Tests the helpers that read annotation attributes and bean members from PSI. One source file is
 * parsed once for the class. The field count carries a full @A, the container @Bs and a single @B.
 * getName carries an @A whose class and enum arrays include an unresolvable Missing class and an
 * enum constant of another type. A is the annotation on count and G the one on getName. Each test
 * reads values through the helpers and compares them, and the values helper unwraps list results.
 */
package com.intellij.javaee.model.annotations;

import static com.intellij.javaee.model.annotations.AnnotationGenericValue.NULL;
import static com.intellij.javaee.model.annotations.AnnotationModelUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class AnnotationModelUtilTest {
  static final Project P = new Project("t", null);
  static final PsiFile F = PsiFileFactory.getInstance(P).createFileFromText("Bean.java", """
  package p;
  import java.util.concurrent.TimeUnit;
  @interface A { String name() default "d"; TimeUnit unit() default TimeUnit.SECONDS; }
  @interface B { String value(); }
  @interface Bs { B[] value(); }
  class Bean {
    @A(name = "x", unit = TimeUnit.DAYS, on = Boolean.TRUE, names = {"a", "b"}) @Bs({@B("1"), @A, @B("2")}) @B("0") int count;
    @A(type = Missing.class, types = {String.class, Missing.class}, units = {TimeUnit.DAYS, Thread.State.NEW}) String getName() { return null; }
    void setName(String n) {}
    void run() {}
  }""", null);
  static final PsiClass BEAN = JavaPsiFacade.getInstance(P).findClass("p.Bean", null);
  static final PsiField COUNT = BEAN.getFields()[0];
  /**
   * Declaration order: getName, setName, run.
   */
  static final PsiMethod[] M = BEAN.getMethods();
  /**
   * A sets name and unit explicitly. G sets neither, so reads of those attributes from G fall back
   * to a default.
   */
  static final PsiAnnotation A = COUNT.getModifierList().findAnnotation("p.A"), G = M[0].getModifierList().findAnnotation("p.A");

  static <T> List<T> values(List<AnnotationGenericValue<T>> list) {
    return list.stream().map(v -> v.getValue()).toList();
  }

  @Test
  void readsTheAttributesOfABean() {
    assertEquals("x", getStringValue(A, "name", null).getValue());
    assertEquals(TimeUnit.DAYS, getEnumValue(A, "unit", TimeUnit.class).getValue());
    assertEquals("p.Bean/count", getPsiMemberName(COUNT));
  }

  @Test
  void stringsEnumsAndBooleans() {
    // The default is given as source text. "\"q\"" yields q over the declared default "d", and the
    // value has no PSI element because no attribute produced it.
    AnnotationGenericValue<String> s = getStringValue(G, "name", "\"q\"");
    assertEquals("q", s.getValue());
    assertNull(s.getPsiElement());
    assertSame(NULL, getStringValue(null, "name", null));
    assertEquals(List.of("a", "b"), values(getStringArrayValue(A, "names")));
    // Asking for unit with the wrong enum class yields NULL instead of a value.
    assertSame(NULL, getEnumValue(A, "unit", Thread.State.class));
    // Thread.State.NEW is left out because it is not a TimeUnit, which leaves only DAYS.
    assertEquals(List.of(TimeUnit.DAYS), values(getEnumArrayValue(G, "units", TimeUnit.class)));
    // on = Boolean.TRUE reads as false here, while the missing on in G takes the given default of
    // true.
    assertFalse(getBooleanValue(A, "on", true).getValue());
    assertTrue(getBooleanValue(G, "on", true).getValue());
  }

  @Test
  void classesNestedAnnotationsAndMembers() {
    AnnotationGenericValue<PsiClass> c = getPsiClassValue(G, "type", null);
    // An unresolvable class gives a null value but keeps the PSI element of its class literal.
    assertNull(c.getValue());
    assertEquals("Missing.class", c.getPsiElement().getText());
    assertSame(NULL, getPsiClassValue(A, "type", null));
    // The unresolvable Missing.class is left out of the array, leaving String.
    assertEquals(List.of("String"), values(getPsiClassArrayValue(G, "types")).stream().map(PsiClass::getName).toList());
    List<PsiAnnotation> bs = getAnnotationsValueIncludingSingle(COUNT, "p.Bs", "p.B");
    // The single @B comes first, then the @B values inside the container; the @A inside the
    // container is skipped.
    assertEquals(List.of("\"0\"", "\"1\"", "\"2\""), bs.stream().map(b -> b.findAttributeValue(null).getText()).toList());
    assertEquals("p.Bean/name", getPsiMemberName(M[1]));
    assertNull(getPsiMemberName(M[2]));
    // The int field's type is reported as Integer.
    assertEquals("Integer", getPsiMemberType(COUNT).getName());
    assertEquals("String", getPsiMemberType(M[0]).getName());
    assertEquals("String", getPsiMemberType(M[1]).getName());
    // run is neither a getter nor a setter, so it has no member name and no member type.
    assertNull(getPsiMemberType(M[2]));
  }
}
