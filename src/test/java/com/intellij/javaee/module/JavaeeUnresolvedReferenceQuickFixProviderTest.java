/*
 * Tests the quick fix offered on unresolved Java EE references. The fixes helper parses a source
 * text in the given module, passes every Java code reference to the unresolved-reference fix
 * providers and collects what they register. The tests check which texts get fixes and that
 * invoking a fix adds a Java EE API library to the module.
 */
package com.intellij.javaee.module;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ExternalProjectSystemRegistry;
import com.intellij.psi.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class JavaeeUnresolvedReferenceQuickFixProviderTest {
  final Project p = new Project("t", null);
  final Module m = ModuleManager.getInstance(p).newModule("m");

  List<IntentionAction> fixes(Module module, String text) {
    List<IntentionAction> fixes = new ArrayList<>();
    for (PsiJavaCodeReferenceElement r : PsiFileFactory.getInstance(p).createFileFromText("A.java", text, module).getJavaCodeReferences()) {
      UnresolvedReferenceQuickFixProvider.registerReferenceFixes(r, fixes::add);
    }
    return fixes;
  }

  @Test
  void offersTheFixAndItAddsTheLibrary() {
    IntentionAction fix = fixes(m, "class A { javax.persistence.Entity e; }").get(0);
    assertEquals("Add Java EE libraries", fix.getText());
    fix.invoke(p, null, null);
    // Invoking the fix leaves exactly this one library in the module's root model.
    assertEquals(List.of("javax:javaee-api:8.0"), m.getRootModel().getLibraryNames());
  }

  @Test
  void referencesThatGetTheFix() {
    // Here the import and the annotation both name a javax.persistence type, and two fixes are
    // expected.
    assertEquals(2, fixes(m, "import javax.persistence.Entity; @Entity class A {}").size());
    assertEquals(2, fixes(m, "import javax.ejb.Stateless; class A { Foo f; }").size());
    // A javax.swing import, a javax package outside the checked ones and an unresolved Foo get no
    // fix.
    assertEquals(0, fixes(m, "import javax.swing.JFrame; class A { javax.elements.X x; Foo f; }").size());
    // A file in no module gets no fix.
    assertEquals(0, fixes(null, "class A { javax.persistence.Entity e; }").size());
    // Once the module is marked with Maven as its external source, it gets no fix either.
    ExternalProjectSystemRegistry.getInstance().setExternalSource(m, "Maven");
    assertEquals(0, fixes(m, "class A { javax.persistence.Entity e; }").size());
  }
}
