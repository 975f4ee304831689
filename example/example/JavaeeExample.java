/*
 * Opens a folder as a one-module project with a Java EE application facet, then prints two reports
 * to standard output. The folder is the first argument or "example/sample"; for that default the
 * project and the module are both named "sample", the folder becomes the module's source root, and
 * the facet is named "app" with no underlying facet. Every .java file under the folder is parsed
 * into PSI, and each reference that does not resolve gets its fixes printed. The facet
 * configuration's editor tabs are then built only to collect their validators, and each
 * validator's result is printed.
 */
package example;

import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.facet.FacetManager;
import com.intellij.facet.impl.ui.FacetEditorContextBase;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Plays the IDE: opens a folder as a project of one module with a Java EE application facet, then prints the
 * fixes offered for each reference that does not resolve and the result of each validator of the facet's editor.
 */
public final class JavaeeExample {
  public static void main(String[] args) throws IOException {
    // A relative path is resolved against the working directory, so getFileName below gives the
    // folder's last name.
    Path folder = Path.of(args.length > 0 ? args[0] : "example/sample").toAbsolutePath();
    Project project = ProjectManager.openProject(folder.getFileName().toString(), folder.toString());
    Module module = ModuleManager.getInstance(project).newModule(project.getName());
    module.getRootModel().getSourceRootUrls().add(folder.toUri().toString());
    JavaeeApplicationFacet facet = FacetManager.getInstance(module).addFacet(JavaeeApplicationFacetType.getInstance(), "app", null);

    List<Path> sources;
    // The try-with-resources closes the directory walk, which holds open directory handles until
    // it is closed.
    try (Stream<Path> files = Files.walk(folder)) {
      // Sorting gives a stable order, and the LinkedHashMap below keeps it, so output lines come
      // in path order on every run.
      sources = files.filter(file -> file.toString().endsWith(".java")).sorted().toList();
    }
    Map<Path, PsiJavaFile> files = new LinkedHashMap<>();
    for (Path source : sources) {
      // Each file is parsed in the module's context, so whether its references resolve depends on
      // that module's roots and dependencies.
      files.put(source, PsiFileFactory.getInstance(project).createFileFromText(source.getFileName().toString(), Files.readString(source), module));
    }
    files.forEach((source, file) -> {
      for (PsiJavaCodeReferenceElement reference : file.getJavaCodeReferences()) {
        // Only references that resolve to nothing are reported; the callback prints one line per
        // fix the provider registers, and a reference with no fix prints nothing.
        if (reference.resolve() == null) {
          UnresolvedReferenceQuickFixProvider.registerReferenceFixes(reference, fix -> System.out.println(
            source.getFileName() + ": unresolved " + reference.getCanonicalText() + " -> fix: " + fix.getText()));
        }
      }
    });

    List<FacetEditorValidator> validators = new ArrayList<>();
    FacetEditorContextBase context = new FacetEditorContextBase(facet, new ArtifactsStructureConfigurableContext(project));
    // The tabs themselves are dropped; the callback keeps only each validator so that it can be
    // run without a UI.
    facet.getConfiguration().createEditorTabs(context, (validator, components) -> validators.add(validator));
    for (FacetEditorValidator validator : validators) {
      ValidationResult result = validator.check();
      // A passing check prints "OK"; a failing one prints its message and the quick fix's button
      // text.
      System.out.println("facet validator: " + (result.isOk() ? "OK" : result.getErrorMessage() + " -> fix: " + result.getQuickFix().getFixButtonText()));
    }
  }
}
