/*
 * Offers an "add Java EE libraries" quick fix for unresolved Java code references that appear to
 * point into a Java EE package. registerFixes first finds the reference's module and drops out
 * when there is none or when an external project system manages it. It then tests the reference's
 * canonical text, or the file's import statements when the text is a simple name, with
 * isJavaeeQName. That method holds a fixed list of javax subpackages. getReferenceClass limits the
 * provider to PsiJavaCodeReferenceElement.
 */
package com.intellij.javaee.module;

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.javaee.J2EEBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ExternalProjectSystemRegistry;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class JavaeeUnresolvedReferenceQuickFixProvider extends UnresolvedReferenceQuickFixProvider<PsiJavaCodeReferenceElement> {
  @Override
  public void registerFixes(@NotNull final PsiJavaCodeReferenceElement ref, @NotNull QuickFixActionRegistrar registrar) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(ref);
    if (module == null) return;

    // skip modules managed by an external project system
    if (ExternalProjectSystemRegistry.getInstance().getExternalSource(module) != null) return;

    final String text = ref.getCanonicalText();
    boolean addFix = false;

    // add the fix for Java EE qualified names, or for short names imported from Java EE packages
    if (isJavaeeQName(text)) {
      addFix = true;
    }
    else if (text.indexOf('.') < 0) {
      final PsiFile containingFile = ref.getContainingFile();
      final PsiImportList importList = containingFile instanceof PsiJavaFile ? ((PsiJavaFile)containingFile).getImportList() : null;
      addFix = importList != null &&
               null != ContainerUtil.find(importList.getImportStatements(), statement -> {
                 final String qname = statement.getQualifiedName();
                 if (qname == null || !isJavaeeQName(qname)) return false;
                 // An import counts if its qualified name ends with the reference text, or if the
                 // import itself does not resolve. For example, a reference "Servlet" matches the
                 // import "javax.servlet.Servlet".
                 return qname.endsWith(text) || statement.resolve() == null;
               });
    }

    if (addFix) {
      registrar.register(JavaeeLibrariesUtil.createAddJavaeeLibraryQuickFix(module, J2EEBundle.message("java.ee.libraries")));
    }

  }

  @NotNull
  @Override
  public Class<PsiJavaCodeReferenceElement> getReferenceClass() {
    return PsiJavaCodeReferenceElement.class;
  }

  private static boolean isJavaeeQName(final String text) {
    if (text.startsWith("javax.")) {
      @NonNls final String[] packageList = {"activation", "annotation", "ejb", "el", "enterprise", "interceptor", "jms", "jws", "mail", "persistence", "resource", "security", "servlet", "transaction", "xml"};
      return null != ContainerUtil.find(packageList, s -> {
        final String packageName = "javax." + s;
        // The package must be followed by the end of the text or by a dot. For example,
        // "javax.mail.Session" matches "javax.mail", but "javax.mailx.Foo" does not.
        return text.startsWith(packageName) && (text.length() == packageName.length() || text.charAt(packageName.length()) == '.');
      });
    }
    return false;
  }
}
