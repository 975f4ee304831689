/*
 * Reads attribute values from Java annotations in the PSI tree and wraps each in
 * AnnotationGenericValue together with the annotation and attribute element it came from. Scalar
 * readers look up one attribute and convert it to a string, boolean, enum, class or other object,
 * falling back to a default or AnnotationGenericValue.NULL when the annotation or value is
 * missing. Array readers walk the elements and keep those that convert. Further helpers collect
 * nested annotations from a container attribute, name a bean property as class/property, and
 * resolve a field's or accessor's type to a class.
 */
package com.intellij.javaee.model.annotations;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.xml.converters.QuotedValueConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public final class AnnotationModelUtil {
  private AnnotationModelUtil() {
  }

  /**
   * Returns the annotations nested in the named attribute whose qualified name equals
   * childAnnotationName; other values and annotations of other types are dropped, and a null
   * annotation gives an empty list.
   */
  public static @Unmodifiable @NotNull List<PsiAnnotation> getAnnotationsValue(final PsiAnnotation annotation,
                                                                               final String parameterName,
                                                                               final String childAnnotationName) {
    if (annotation != null) {
      final PsiAnnotationMemberValue annotationMemberValue = annotation.findAttributeValue(parameterName);
      return JBIterable.from(AnnotationUtil.arrayAttributeValues(annotationMemberValue))
        .filter(PsiAnnotation.class)
        .filter(childAnnotation -> childAnnotationName.equals(childAnnotation.getQualifiedName()))
        .toList();
    }
    return Collections.emptyList();
  }

  /**
   * Each element is converted to String and passed through unchanged by the identity function.
   */
  public static @NotNull List<AnnotationGenericValue<String>> getStringArrayValue(final PsiAnnotation annotation, @NonNls String attributeName) {
    return getObjectArrayValue(annotation, attributeName, FunctionUtil.id());
  }


  /**
   * Elements are converted straight to aClass, so the identity function only passes the enum
   * constant through.
   */
  public static <T extends Enum> @NotNull List<AnnotationGenericValue<T>> getEnumArrayValue(final PsiAnnotation annotation,
                                                                                                   @NonNls String attributeName, final Class<? extends T> aClass) {
    return getObjectArrayValue(annotation, attributeName, aClass, FunctionUtil.id());
  }

  public static <T> @NotNull List<AnnotationGenericValue<T>> getObjectArrayValue(PsiAnnotation annotation,
                                                                           String attributeName,
                                                                           Function<? super String, ? extends T> fun) {
    return getObjectArrayValue(annotation, attributeName, String.class, fun);
  }

  /**
   * Elements that JamCommonUtil cannot convert to vClass are skipped rather than ending the walk,
   * since the callback always returns true; each kept value records its own element, not the whole
   * array, as its source.
   */
  public static <T, V> @NotNull List<AnnotationGenericValue<T>> getObjectArrayValue(PsiAnnotation annotation,
                                                                                    String attributeName,
                                                                                    Class<V> vClass, Function<? super V, ? extends T> fun) {
    final ArrayList<AnnotationGenericValue<T>> result = new ArrayList<>();
    JamCommonUtil.processObjectArrayValue(annotation, attributeName, attributeValue -> {
      V v = JamCommonUtil.getObjectValue(attributeValue, vClass);
      if (v != null) {
        result.add(AnnotationGenericValue.getInstance(fun.fun(v), annotation, attributeValue));
      }
      return true;
    });
    return result;
  }

  /**
   * Treats the annotation as a marker: present gives TRUE, absent gives FALSE, with no attribute
   * element attached.
   */
  public static @NotNull AnnotationGenericValue<Boolean> getBooleanValue(PsiAnnotation annotation) {
    return AnnotationGenericValue.getInstance(annotation != null ? Boolean.TRUE : Boolean.FALSE, annotation, null);
  }

  /**
   * The annotation must not be null, since it is dereferenced directly.
   */
  public static @NotNull AnnotationGenericValue<Boolean> getBooleanValue(PsiAnnotation annotation,
                                                                   @NonNls String attributeName,
                                                                   boolean defaultValue) {
    PsiAnnotationMemberValue attributeValue = annotation.findAttributeValue(attributeName);
    final Boolean result = getBooleanValue(attributeValue, defaultValue);
    return AnnotationGenericValue.getInstance(result, annotation, attributeValue);
  }


  /**
   * Parses the attribute's source text with Boolean.valueOf, so only text equal to true, ignoring
   * case, gives true; any other text, such as a constant name, gives false, and only a missing
   * attribute uses defaultValue.
   */
  private static boolean getBooleanValue(final @Nullable PsiAnnotationMemberValue attributeValue, final boolean defaultValue) {
    final boolean result;
    if (attributeValue != null) {
      String text = attributeValue.getText();
      result = Boolean.valueOf(text);
    } else {
      result = defaultValue;
    }
    return result;
  }

  /**
   * Returns AnnotationGenericValue.NULL both when the annotation is null and when the attribute
   * does not resolve to a constant of t.
   */
  public static @NotNull <T extends Enum> AnnotationGenericValue<T> getEnumValue(PsiAnnotation annotation,
                                                                            String attributeName,
                                                                            Class<? extends T> t) {
    if (annotation != null) {
      final PsiAnnotationMemberValue attributeValue = annotation.findAttributeValue(attributeName);
      T result = JamCommonUtil.getEnumValue(attributeValue, t);
      if (result != null) {
        return AnnotationGenericValue.getInstance(result, annotation, attributeValue);
      }
    }
    return AnnotationGenericValue.NULL;
  }

  public static @NotNull AnnotationGenericValue<String> getStringValue(PsiAnnotation annotation, @NonNls String attributeName, final @Nullable String defaultValue) {
    if (annotation != null) {
      // Only an explicitly written attribute is read here, unlike the findAttributeValue lookups
      // elsewhere; a missing or non-string value falls back to defaultValue, and the result has
      // its surrounding quotes stripped.
      PsiAnnotationMemberValue value = annotation.findDeclaredAttributeValue(attributeName);
      String stringValue = JamCommonUtil.getObjectValue(value, String.class);
      if (stringValue == null) {
        stringValue = defaultValue;
      }
      return AnnotationGenericValue.getInstance(QuotedValueConverter.unquote(stringValue), annotation, value);
    }
    // Without an annotation, a non-null default is still returned, but with no annotation or
    // element attached.
    if (defaultValue != null) {
      return AnnotationGenericValue.getInstance(QuotedValueConverter.unquote(defaultValue), null, null);
    }
    return AnnotationGenericValue.NULL;
  }


  /**
   * With a non-null annotation this always returns an instance, even when the value converts to
   * null.
   */
  public static @NotNull <T> AnnotationGenericValue<T> getObjectValue(PsiAnnotation annotation, @NonNls String attributeName, Class<? extends T> cls) {
    if (annotation != null) {
      final PsiAnnotationMemberValue attributeValue = annotation.findAttributeValue(attributeName);
      return AnnotationGenericValue.getInstance(JamCommonUtil.getObjectValue(attributeValue, cls), annotation,
                                         attributeValue);
    }
    return AnnotationGenericValue.NULL;
  }

  public static @NotNull AnnotationGenericValue<PsiClass> getPsiClassValue(PsiAnnotation annotation, String attributeName, PsiClass defaultValue) {
    if (annotation != null) {
      final PsiAnnotationMemberValue attributeValue = annotation.findAttributeValue(attributeName);
      PsiClass psiClass = JamCommonUtil.getPsiClass(attributeValue);
      if (psiClass == null) {
        psiClass = defaultValue;
      }
      // An attribute that exists but resolves to no class, with no default, still yields an
      // instance holding null; NULL comes back only when there is neither a class nor an
      // attribute.
      if (psiClass != null || attributeValue != null) {
        return AnnotationGenericValue.getInstance(psiClass, annotation, attributeValue);
      }
    }
    return AnnotationGenericValue.NULL;
  }

  public static @Unmodifiable @NotNull List<AnnotationGenericValue<PsiClass>> getPsiClassArrayValue(final PsiAnnotation annotation,
                                                                                                    String attributeName) {
    final PsiAnnotationMemberValue attributeValue = annotation != null ? annotation.findAttributeValue(attributeName) : null;
    // Array entries that do not resolve to a class are dropped.
    return ContainerUtil.mapNotNull(AnnotationUtil.arrayAttributeValues(attributeValue), itemValue -> {
      final PsiClass psiClass = JamCommonUtil.getPsiClass(itemValue);
      if (psiClass != null) {
        return AnnotationGenericValue.getInstance(psiClass, annotation, itemValue);
      }
      return null;
    });
  }

  public static @Nullable String getPsiMemberName(final PsiMember member) {
    final String attributeName = PropertyUtilBase.getPropertyName(member);
    // For example, getter getName in class com.example.Foo gives com.example.Foo/name; a member
    // with no property name gives null.
    return attributeName == null ? null : member.getContainingClass().getQualifiedName() + "/" + attributeName;
  }

  public static @Nullable PsiClass getPsiMemberType(final PsiMember member) {
    PsiType type = null;
    // The type comes from a field, a simple getter's return value or a simple setter's single
    // parameter; any other method leaves it null.
    if (member instanceof PsiField) {
      type = ((PsiField)member).getType();
    }
    else if (member instanceof PsiMethod) {
      final PsiMethod psiMethod = (PsiMethod)member;
      if (PropertyUtilBase.isSimplePropertyGetter(psiMethod)) {
        type = psiMethod.getReturnType();
      }
      else if (PropertyUtilBase.isSimplePropertySetter(psiMethod)) {
        type = psiMethod.getParameterList().getParameters()[0].getType();
      }
    }
    if (type == null) return null;
    // Class types resolve directly; an int field, for example, becomes java.lang.Integer looked up
    // in the member's resolve scope, while arrays and other types give null.
    if (type instanceof PsiClassType) {
      return ((PsiClassType)type).resolve();
    }
    else if (TypeConversionUtil.isPrimitiveAndNotNull(type)) {
      final String boxedQName = ((PsiPrimitiveType)type).getBoxedTypeName();
      if (StringUtil.isNotEmpty(boxedQName)) {
        return JavaPsiFacade.getInstance(member.getProject()).findClass(boxedQName, member.getResolveScope());
      }
    }
    return null;
  }

  public static List<PsiAnnotation> getAnnotationsValueIncludingSingle(final PsiModifierListOwner psiModifierListOwner, final String annotationName, String contentAnnotation) {
    if (psiModifierListOwner == null) {
      return Collections.emptyList();
    }
    PsiModifierList modifierList = psiModifierListOwner.getModifierList();
    if (modifierList == null) {
      return Collections.emptyList();
    }

    List<PsiAnnotation> result = new ArrayList<>();

    PsiAnnotation psiSingleAnnotation = modifierList.findAnnotation(contentAnnotation);
    if (psiSingleAnnotation != null) {
      result.add(psiSingleAnnotation);
    }
    PsiAnnotation annotation = modifierList.findAnnotation(annotationName);
    List<PsiAnnotation> annotations = getAnnotationsValue(annotation, "value", contentAnnotation);

    result.addAll(annotations);

    return result;
  }
}
