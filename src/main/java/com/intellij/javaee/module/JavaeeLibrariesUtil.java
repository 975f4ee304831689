/*
 * Builds intention actions that add a Java EE API library to a module. Each action shows the text
 * its caller passed in and, when invoked, adds the library through ModuleRootModificationUtil.
 */
package com.intellij.javaee.module;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class JavaeeLibrariesUtil {
  /**
   * The library coordinate that every fix from this class adds.
   */
  @NonNls private static final String JAVAEE_API = "javax:javaee-api:8.0";

  private JavaeeLibrariesUtil() {
  }

  /**
   * A fix with the given text that adds the Java EE API library to the module's dependencies.
   */
  public static @NotNull IntentionAction createAddJavaeeLibraryQuickFix(@NotNull Module module, @NotNull String text) {
    return new IntentionAction() {
      @Override
      public @NotNull String getText() {
        return text;
      }

      @Override
      public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        // Changes the module captured when the fix was made; the project, editor and file passed
        // to invoke are not consulted.
        ModuleRootModificationUtil.addModuleLibrary(module, JAVAEE_API);
      }
    };
  }
}
