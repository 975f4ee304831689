/*
 * Tests the Java EE rename processor with a support object that maps any member to a model element
 * built over the field. The support reports the field, the getter and the setter as that element's
 * accessors. Each test instance parses a bean with one field and its two accessors. The rename
 * helper prepares a rename to "title" and returns the map of elements to their new names. The
 * accept flag and the accessors list are mutable, so a test can change the user's answer and the
 * accessor list between calls.
 */
package com.intellij.javaee;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.RenameDialog;
import java.util.*;
import org.junit.jupiter.api.Test;

class JavaeeRenameProcessorTest {
  final Project p = new Project("t", null);
  final PsiFile file = PsiFileFactory.getInstance(p).createFileFromText("Bean.java",
    "class Bean { String name; String getName() { return name; } void setName(String name) {} }", null);
  final PsiClass bean = JavaPsiFacade.getInstance(p).findClass("Bean", null);
  final PsiField field = bean.getFields()[0];
  /**
   * getMethods is taken in declaration order: getName first, then setName.
   */
  final PsiMethod getter = bean.getMethods()[0], setter = bean.getMethods()[1];
  boolean accept = true;
  List<PsiElement> accessors = List.of(field, getter, setter);
  final JavaeeRenameProcessor<CommonModelElement> processor = new JavaeeRenameProcessor<>(new JavaeeFieldRefactoringSupport<CommonModelElement>() {
    // Any PsiMember, the getter included, maps to a lambda model element over the field. Any other
    // element maps to null.
    public CommonModelElement getModelElement(PsiElement e) { return e instanceof PsiMember ? () -> field : null; }

    // accept is read at call time, so setting it to false later in a test changes the answer.
    public boolean askUserIfAccessorsShouldBeTakenIntoAccount(CommonModelElement m, PsiElement original) { return accept; }

    public Collection<PsiElement> getAccessors(CommonModelElement m) { return accessors; }
  }) {
  };

  Map<PsiElement, String> rename(PsiElement e) {
    Map<PsiElement, String> renames = new HashMap<>();
    processor.prepareRenaming(e, "title", renames, new SearchScope());
    return renames;
  }

  @Test
  void renamesTheAccessorsAlong() {
    assertTrue(processor.canProcessElement(getter));
    PsiElement e = processor.substituteElementToRename(getter, null);
    assertSame(field, processor.createRenameDialog(p, e, null, null).getPsiElement());
    // Renaming the field to title also derives getTitle and setTitle for its two accessors.
    assertEquals(Map.of(field, "title", getter, "getTitle", setter, "setTitle"), rename(e));
  }

  @Test
  void dialogAndBranches() {
    RenameDialog d = processor.createRenameDialog(p, processor.substituteElementToRename(getter, null), null, null);
    assertFalse(d.isSearchInComments());
    assertTrue(d.isSearchForTextOccurrences());
    accept = false;
    // With accept false, the dialog asked for the field is opened on the getter, and renaming the
    // getter yields no entries.
    assertSame(getter, processor.createRenameDialog(p, field, null, null).getPsiElement());
    assertTrue(rename(getter).isEmpty());
    accessors = List.of(bean);
    // An accessor list that holds the class instead of members makes preparing a rename of the
    // field fail with an AssertionError.
    assertThrows(AssertionError.class, () -> rename(field));
    ApplicationManager.getApplication().setUnitTestMode(false);
    DumbService.getInstance(p).setDumb(true);
    // Outside unit-test mode and in dumb mode, renaming the field yields no entries.
    assertTrue(rename(field).isEmpty());
  }
}
