/*
 * Builds, merges and orders the source text of Java annotations. ANNOTATION_COMPARATOR orders
 * annotations by qualified name and then by attribute values through compareMemberValues, which
 * recurses into nested annotations and array initializers. The context-aware createAnnotationText
 * combines requested attribute values with an existing annotation. It unions simple array values
 * through mergeSimpleAttributeArrayInitializer, drops values equal to defaults, and returns null
 * when nothing would change. createMultiAnnotation uses it to fold single annotations into a
 * container annotation's value array through an AnnotationManipulator.
 */
package com.intellij.javaee.util;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationMethod;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotationTextUtil {
  @NonNls public static final String VALUE_PARAM = "value";
  public static Comparator<PsiAnnotation> ANNOTATION_COMPARATOR = new Comparator<PsiAnnotation>() {
    public int compare(final PsiAnnotation a1, final PsiAnnotation a2) {
      if (a1 == null) return a2 == null ? 0 : -1;
      if (a2 == null) return 1;

      final int namesFlag = a1.getQualifiedName().compareTo(a2.getQualifiedName());
      if (namesFlag != 0) return namesFlag;
      // Names checked in the first pass are recorded, so the second pass only compares attributes
      // that a2 sets and a1 does not.
      final HashSet<String> checkedNames = new HashSet<String>();
      for (final PsiNameValuePair pair : a1.getParameterList().getAttributes()) {
        final String name = pair.getName() != null ? pair.getName() : VALUE_PARAM;
        final int parametersFlag = compareMemberValues(pair.getValue(), a2.findAttributeValue(name));
        if (parametersFlag != 0) return parametersFlag;
        checkedNames.add(name);
      }

      for (final PsiNameValuePair pair : a2.getParameterList().getAttributes()) {
        final String name = pair.getName() != null ? pair.getName() : VALUE_PARAM;
        if (!checkedNames.contains(name)) {
          // Compares a1's value for this name (its default, or null) against a2's.
          final int parametersFlag = compareMemberValues(a1.findAttributeValue(name), pair.getValue());
          if (parametersFlag != 0) return parametersFlag;
        }
      }

      return 0;
    }
  };

  private AnnotationTextUtil() {
  }

  /**
   * Null values sort first. Values of different kinds order by v1's kind only. Values that are not
   * annotations, expressions or arrays fall through to the hash compare below.
   */
  public static int compareMemberValues(final PsiAnnotationMemberValue v1, final PsiAnnotationMemberValue v2) {
    if (v1 == null) return v2 == null ? 0 : -1;
    if (v2 == null) return 1;

    if (v1 instanceof PsiAnnotation) {
      if (!(v2 instanceof PsiAnnotation)) return -1;
      return ANNOTATION_COMPARATOR.compare(((PsiAnnotation)v1), ((PsiAnnotation)v2));
    } else if (v1 instanceof PsiExpression) {
      if (!(v2 instanceof PsiExpression)) return -1;
      // Expressions are compared through the string form of their computed values, which is
      // lexicographic: 10 against 9 compares "10" with "9" and gives -1.
      final Object o1 = JamCommonUtil.computeMemberValue(v1);
      final Object o2 = JamCommonUtil.computeMemberValue(v2);

      if (o1 == null) return o2 == null ? 0 : -1;
      if (o2 == null) return 1;

      return o1.toString().compareTo(o2.toString());
    } else if (v1 instanceof PsiArrayInitializerMemberValue) {
      if (!(v2 instanceof PsiArrayInitializerMemberValue)) return -1;
      final PsiAnnotationMemberValue[] a1 = ((PsiArrayInitializerMemberValue)v1).getInitializers();
      final PsiAnnotationMemberValue[] a2 = ((PsiArrayInitializerMemberValue)v2).getInitializers();
      // Array length decides before any element: {a} against {a, b} gives -1 without looking at a
      // or b.
      if (a1.length != a2.length) return a1.length - a2.length < 0 ? -1 : 1;
      for (int i = 0; i < a1.length; i++) {
        final int arrayItemFlag = compareMemberValues(a1[i], a2[i]);
        if (arrayItemFlag != 0) return arrayItemFlag;
      }
      return 0;
    }

    // Identity fallback: 0 only for values with the same hash code.
    return Integer.compare(v1.hashCode(), v2.hashCode());
  }

  @Nullable
  /*
   * arguments is array of triples: attributeName 1, attributeValue 1, attributeDefaultValue 1, attributeName 2, attributeValue 2, attributeDefaultValue 2, etc
   *
   */
  public static String createAnnotationText(@NotNull final PsiElement context,
                                            String annotationName,
                                            final boolean merge,
                                            final PsiAnnotation curAnnotation,
                                            String... arguments) throws IncorrectOperationException {
    // Each triple is a name, a value and a caller default. A triple whose value is null is skipped
    // entirely.
    assert arguments.length % 3 == 0 : "arguments length should be 3*x";
    // Attribute methods are collected to detect array-typed attributes and declared defaults. If
    // the class does not resolve, the map stays empty, so no array merging happens and only caller
    // defaults are dropped.
    final PsiClass annotationClass = JavaPsiFacade.getInstance(context.getProject()).findClass(annotationName, context.getResolveScope());
    final Map<String, PsiAnnotationMethod> annoMethodsMap = new HashMap<String, PsiAnnotationMethod>();
    if (annotationClass != null && annotationClass.isAnnotationType()) {
      for (PsiMethod psiMethod : annotationClass.getMethods()) {
        if (PsiUtil.isAnnotationMethod(psiMethod)) {
          annoMethodsMap.put(psiMethod.getName(), (PsiAnnotationMethod)psiMethod);
        }
      }
    }
    final CodeStyleManager styleManager = CodeStyleManager.getInstance(context.getManager().getProject());
    final JavaCodeStyleManager javaStyle = JavaCodeStyleManager.getInstance(context.getProject());
    // The copy is reformatted and its class references are qualified, so its attribute texts can
    // be compared as plain strings with the argument texts. Compiled annotations are used as they
    // are.
    final PsiAnnotation curAnnotationCopy =
      curAnnotation == null
      ? null
      : curAnnotation instanceof PsiCompiledElement
        ? curAnnotation
        : (PsiAnnotation)javaStyle.qualifyClassReferences(styleManager.reformat(curAnnotation.copy(), false));

    final Map<String, String> attributesDefs = new LinkedHashMap<String, String>();
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final Map<String, String> attributesCur = new LinkedHashMap<String, String>();

    if (curAnnotationCopy != null) {
      for (final PsiNameValuePair pair : curAnnotationCopy.getParameterList().getAttributes()) {
        String name = pair.getName();
        final String value = pair.getValue().getText();
        name = name != null ? name : VALUE_PARAM;
        attributesCur.put(name, value);
      }


      // With merge, the current attributes seed the result, so attributes not named in the
      // arguments survive. Without merge, the result holds only the argument attributes.
      if (merge) {
        attributes.putAll(attributesCur);
      }

    }


    for (int i = 0; i < arguments.length; i += 3) {
      final String value = arguments[i + 1];
      String name = arguments[i];
      if (value != null) {
        if (arguments[i + 2] != null) {
          attributesDefs.put(name, arguments[i + 2]);
        }
        PsiAnnotationMethod method = annoMethodsMap.get(name);
        final boolean isArray = method != null && (method.getReturnType() instanceof PsiArrayType);
        // prevValue is non-null only when merge seeded this name, or when the same name appears
        // twice in the arguments.
        final String prevValue = attributes.put(name, value);

        // Arrays are unioned only when neither side contains '@', i.e. no nested annotations. For
        // example, a current {"a"} and a new "b" become {"a", "b"}. Otherwise the new value simply
        // replaces the old one.
        if (merge && prevValue != null && isArray &&
            prevValue.indexOf('@') == -1 && value.indexOf('@') == -1) {
          //for simple arrays we'll merge ourselves
          String mergedValue = mergeSimpleAttributeArrayInitializer(curAnnotationCopy, name, value, prevValue);
          attributes.put(name, mergedValue);
        }
      }
    }

    // An entry is dropped when its text equals the declared default's text or the caller default.
    // For example, value "true" with a declared default of true disappears. The comparison is
    // textual, so equivalent expressions with different text are kept.
    for (final Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext(); ) {
      final Map.Entry<String, String> entry = it.next();
      PsiAnnotationMethod method = annoMethodsMap.get(entry.getKey());
      if (method != null && method.getDefaultValue() != null && entry.getValue().equals(method.getDefaultValue().getText())
        || entry.getValue().equals(attributesDefs.get(entry.getKey()))) {
        it.remove();
      }
    }
    // Returns null to signal "no change": the existing annotation already has the same names and
    // texts after defaults are dropped. Map equality ignores entry order.
    if (curAnnotationCopy != null && attributes.equals(attributesCur)) return null;
    final String text = createAnnotationText(annotationName, attributes);
    // The built text is parsed into PSI and reformatted so the returned string follows code style.
    final PsiAnnotation psiAnnotation =
      JavaPsiFacade.getInstance(context.getProject()).getElementFactory().createAnnotationFromText(text, null);
    return styleManager.reformat(psiAnnotation).getText();
  }

  /**
   * Parses the previous value, wrapped in braces if needed, as the array attribute of a throwaway
   * annotation. If that parse fails, the new value replaces the old one.
   */
  private static String mergeSimpleAttributeArrayInitializer(PsiAnnotation annotation,
                                                             String name,
                                                             final String curValue,
                                                             final String prevValue) throws IncorrectOperationException {
    final PsiAnnotation prevAnno;
    try {
      prevAnno = JavaPsiFacade.getInstance(annotation.getProject()).getElementFactory().
        createAnnotationFromText("@"+  annotation.getQualifiedName()+"(" + name +"=" + ensureSurrounded(prevValue, "{", "}")+")", null);

    }
    catch (IncorrectOperationException e) {
      return curValue;
    }
    final PsiAnnotationMemberValue memberValue = prevAnno.findAttributeValue(name);

    if (memberValue instanceof PsiArrayInitializerMemberValue) {
      final PsiArrayInitializerMemberValue prevArray = (PsiArrayInitializerMemberValue)memberValue;
      final PsiAnnotation curAnno = JavaPsiFacade.getInstance(annotation.getProject()).getElementFactory().
      createAnnotationFromText("@"+  annotation.getQualifiedName()+"(" + name +"=" + ensureSurrounded(curValue, "{", "}")+")", null);
      // The cast assumes the new value also parses as an array initializer once it is wrapped in
      // braces.
      final PsiArrayInitializerMemberValue curArray = (PsiArrayInitializerMemberValue)curAnno.findAttributeValue(name);

      assert curArray != null;
      // Previous items keep their order, and new items whose text is not already present are
      // appended after them.
      final ArrayList<String> list  = new ArrayList<String>(); //order is important
      for (PsiAnnotationMemberValue psiValue : prevArray.getInitializers()) {
        list.add(psiValue.getText());
      }

      boolean changed = false;
      for (PsiAnnotationMemberValue psiValue : curArray.getInitializers()) {
        String text = psiValue.getText();
        if (!list.contains(text)) {
          list.add(text);
          changed = true;
        }
      }

      // Returning prevValue untouched when nothing was added keeps the attribute text identical,
      // which lets the caller's equality check report no change.
      return !changed ? prevValue : createStringArrayInitializer(list);
    }
    return curValue;
  }

  public static String createAnnotationText(String annotationName, Map<String, String> attributes) {
    final StringBuilder sb = new StringBuilder("@").append(annotationName);
    if (!attributes.isEmpty()) {
      sb.append("(");
      // A lone "value" attribute is written without its name, e.g. {value="x"} gives @A("x").
      // Otherwise pairs are written as name=value joined by ", ". An empty map gives just @A, with
      // no parentheses.
      if (attributes.size() == 1 && attributes.keySet().iterator().next().equals(VALUE_PARAM)) {
        sb.append(attributes.values().iterator().next());
      }
      else {
        boolean first = true;
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
          if (first) {
            first = false;
          }
          else {
            sb.append(", ");
          }
          sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
      }
      sb.append(")");
    }
    return sb.toString();
  }

  public static <T> String createArrayInitializer(final Collection<? extends T> collection, final Function<? super T, String> toString,
                                                  String... prefixPostfix) {
    // The postfix defaults to the prefix, so passing only "\"" quotes every item.
    final String prefix = prefixPostfix.length > 0 ? prefixPostfix[0] : null;
    final String postfix = prefixPostfix.length > 1 ? prefixPostfix[1] : prefix;
    // Braces are omitted only for exactly one item: [a] gives a, [a, b] gives {a, b}, and an empty
    // collection gives {}.
    final boolean addBraces = collection.size() != 1;
    boolean first = true;
    final StringBuilder sb = new StringBuilder();
    if (addBraces) {
      sb.append("{");
    }
    for (final T value : collection) {
      if (!first) {
        sb.append(", ");
      }
      else {
        first = false;
      }
      if (prefix != null) {
        sb.append(prefix);
      }
      sb.append(toString.fun(value));
      if (postfix != null) {
        sb.append(postfix);
      }
    }
    if (addBraces) {
      sb.append("}");
    }
    return sb.toString();
  }

  public static String createStringArrayInitializer(final Collection<String> collection, String... prefixPostfix) {
    return createArrayInitializer(collection, FunctionUtil.<String>id(), prefixPostfix);
  }

  public static <T extends GenericValue<?>> String createGenericValueArrayInitializer(Collection<T> collection, String... prefixPostfix) {
    return createArrayInitializer(collection, new Function<T, String>() {
      public String fun(final T value) {
        // String values are used raw, and any other value uses the GenericValue's string form.
        final Object o = value.getValue();
        return o instanceof String ? ((String)o) : value.getStringValue();
      }
    }, prefixPostfix);
  }

  public static String quote(String s) {
    if (s != null) {
      return "\"" + StringUtil.escapeStringCharacters(s) + "\"";
    }
    return null;
  }

  public static String ensureSurrounded(String s, final String prefix, final String postfix) {
    // Only the prefix is checked, so "{a" is returned unchanged and "a}" becomes "{a}}".
    return !s.startsWith(prefix) ? prefix + s + postfix : s;
  }

  /*
   * adds a single annotation text directly, otherwise wraps all texts (and an existing single annotation)
   * into the multi-annotation's value array
   */
  public static <T> void createMultiAnnotation(Collection<String> annotationTexts,
                                               T owner,
                                               String singleAnnoName,
                                               String multiAnnoName, AnnotationManipulator<T> manipulator)
    throws IncorrectOperationException {
    final PsiAnnotation annotation = manipulator.findAnnotation(owner, singleAnnoName);
    PsiAnnotation multiAnno = manipulator.findAnnotation(owner, multiAnnoName);
    // A single text is added directly only when neither the single nor the container annotation is
    // present.
    if (annotationTexts.size() == 1 && annotation == null && multiAnno == null) {
      String s = annotationTexts.iterator().next();
      if (s != null) {
        manipulator.addAnnotation(owner, s, null);
      }
    } else if (!annotationTexts.isEmpty() || multiAnno != null) {
      final List<String> annoList = new ArrayList<String>();
      annoList.addAll(annotationTexts);
      if (annotation != null) {
        final Project project = manipulator.getElement(owner).getProject();
        final JavaCodeStyleManager javaStyle = JavaCodeStyleManager.getInstance(project);
        // The existing single annotation is qualified before comparison, matching the qualified
        // form expected in annotationTexts.
        boolean alreadyThere = annoList.contains(javaStyle.qualifyClassReferences(annotation.copy()).getText());
        // If the only requested text is the one already present, the owner is left unchanged.
        if (annoList.size() == 1 && alreadyThere) {
          return;
        } else {
          if (!alreadyThere) {
            // The existing single annotation goes first in the list if it is not already there,
            // and is then removed from the owner because it will live inside the container.
            annoList.add(0, annotation.getText());
          }
          manipulator.removeAnnotation(owner, annotation);
        }
      }
      if (!annoList.isEmpty()) {
        // The container is looked up again after the single annotation was removed. Because these
        // texts contain '@', the array union in createAnnotationText is skipped, so the new array
        // replaces the container's value while its other attributes are kept through merge. The
        // trailing null gives the value triple no caller default.
        PsiAnnotation existingAnnotation = manipulator.findAnnotation(owner, multiAnnoName);
        String s = AnnotationTextUtil.createAnnotationText(manipulator.getElement(owner), multiAnnoName, true, existingAnnotation,
                                                           VALUE_PARAM,
                                                           AnnotationTextUtil.createStringArrayInitializer(annoList), null);
        if (s != null) {
          manipulator.addAnnotation(owner, s, existingAnnotation);
        }
      }
    }
  }
}
