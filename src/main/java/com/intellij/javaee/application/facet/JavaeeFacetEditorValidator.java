/*
 * Validates a Java EE facet in the facet editor by checking that its resources are packaged into
 * at least one artifact of the facet type's artifact types. When they are not, it returns a
 * warning with a quick fix. The fix either creates a new exploded artifact or adds the facet to an
 * existing top-level artifact. Both paths end in doIncludeInArtifact, which edits the artifact
 * layout in the shared project-structure context, rebuilds the artifact editor and selects the
 * artifact. The editor context is assumed to be a FacetEditorContextBase, because the artifacts
 * context is reached through that cast.
 */
package com.intellij.javaee.application.facet;

import com.intellij.facet.impl.ui.FacetEditorContextBase;
import com.intellij.facet.ui.FacetConfigurationQuickFix;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.artifact.JavaeeArtifactUtilImpl;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.ui.packaging.JavaeeFacetClassesPackagingElement;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactEditorEx;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.artifacts.ModifiableArtifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.elements.ArtifactElementType;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.ui.ArtifactEditor;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public final class JavaeeFacetEditorValidator extends FacetEditorValidator {
  private final FacetEditorContext myContext;
  private final JavaeeFacet myFacet;

  public JavaeeFacetEditorValidator(JavaeeFacet facet, FacetEditorContext context) {
    myFacet = facet;
    myContext = context;
  }

  @Override
  public @NotNull ValidationResult check() {
    // The search runs against the project-structure context, so artifacts that are still being
    // edited and not yet applied are counted too.
    ArtifactsStructureConfigurableContext context = getArtifactsContext();
    JavaeeFacetType<?, ?> facetType = (JavaeeFacetType<?, ?>)myFacet.getType();
    Collection<? extends ArtifactType> artifactTypes = facetType.getArtifactTypes();
    JavaeeArtifactUtilImpl artifactUtil = (JavaeeArtifactUtilImpl)JavaeeArtifactUtil.getInstance();
    Collection<Artifact> artifacts = artifactUtil.getArtifactsContainingFacet(myFacet, context, artifactTypes, false);
    // A facet that is already packaged in a matching artifact passes at once; the quick fix is
    // only worked out when none contains it.
    if (artifacts.isEmpty()) {
      List<Artifact> existingArtifacts = new ArrayList<Artifact>();
      for (ArtifactType type : artifactTypes) {
        existingArtifacts.addAll(context.getArtifactModel().getArtifactsByType(type));
      }
      // Collects every artifact that is nested inside another artifact of these types, so that
      // only top-level artifacts are offered as targets.
      Set<Artifact> includedArtifacts = new HashSet<Artifact>();
      for (Artifact artifact : existingArtifacts) {
        ArtifactUtil.processPackagingElements(artifact, ArtifactElementType.ARTIFACT_ELEMENT_TYPE, new Processor<ArtifactPackagingElement>() {
          @Override
          public boolean process(ArtifactPackagingElement packagingElement) {
            ContainerUtil.addIfNotNull(includedArtifacts, packagingElement.findArtifact(context));
            return true;
          }
        }, context, true);
      }
      existingArtifacts.removeAll(includedArtifacts);
      FacetConfigurationQuickFix fix;
      // If every matching artifact is nested inside another one, or none exists, the only offered
      // fix is to create a new artifact.
      if (existingArtifacts.isEmpty()) {
        fix = new CreateArtifactQuickFix(context, facetType);
      }
      else {
        fix = new IncludeInArtifactQuickFix(existingArtifacts, context, facetType);
      }
      return new ValidationResult("'" + myFacet.getName() + "' " +
                                  J2EEBundle.message("facet.resources.are.not.included.in.an.artifact"), fix);
    }
    return ValidationResult.OK;
  }

  private ArtifactsStructureConfigurableContext getArtifactsContext() {
    // The cast ties this validator to editor contexts that expose the artifacts structure context.
    return ((FacetEditorContextBase)myContext).getArtifactsStructureContext();
  }

  private void doIncludeInArtifact(Artifact artifact) {
    ArtifactsStructureConfigurableContext context = getArtifactsContext();
    // Inside editLayout, the facet resources element is added to the root; addOrFindChild reuses
    // an equal child, so repeating the fix does not duplicate it.
    context.editLayout(artifact, () -> {
      CompositePackagingElement<?> root = context.getRootElement(artifact);
      root.addOrFindChild(JavaeeArtifactUtil.getInstance().createFacetResourcesElement(myFacet));
      // Facets other than the application facet also get their compiled classes, placed in a
      // directory at the facet type's default URI under the root.
      if (!JavaeeApplicationFacet.ID.equals(myFacet.getTypeId())) {
        String path = ((JavaeeFacetType<?, ?>)myFacet.getType()).getDefaultUriForDirectory();
        PackagingElement<?> facetClasses = JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(myFacet, context);
        PackagingElementFactory.getInstance().getOrCreateDirectory(root, path).addOrFindChild(facetClasses);
      }
    });
    // The editor trees are rebuilt after the layout edit so that the new elements show up before
    // the artifact is selected.
    ArtifactEditor editor = context.getOrCreateEditor(artifact);
    ((ArtifactEditorEx)editor).rebuildTries();
    getArtifactsContext().getProjectStructureConfigurable().select(artifact, true);
  }

  private void createArtifact(final JavaeeFacetType<?, ?> facetType, final ArtifactsStructureConfigurableContext context) {
    // The name is suggested from the module name, facet name and facet type id, and the artifact
    // uses the type's exploded artifact type.
    String name = JavaeeUtil.suggestArtifactName(myFacet.getModule().getName(), myFacet.getName(), myFacet.getTypeId());
    ModifiableArtifact artifact = context.getOrCreateModifiableArtifactModel().addArtifact(name, facetType.getExplodedArtifactType());
    doIncludeInArtifact(artifact);
  }

  private class CreateArtifactQuickFix extends FacetConfigurationQuickFix {
    private final ArtifactsStructureConfigurableContext myContext;
    private final JavaeeFacetType<?, ?> myFacetType;

    CreateArtifactQuickFix(ArtifactsStructureConfigurableContext context, JavaeeFacetType<?, ?> facetType) {
      super(J2EEBundle.message("button.create.artifact"));
      myContext = context;
      myFacetType = facetType;
    }

    @Override
    public void run(JComponent place) {
      createArtifact(myFacetType, myContext);
    }
  }

  private class IncludeInArtifactQuickFix extends FacetConfigurationQuickFix {
    private final List<Artifact> myExistingArtifacts;
    private final ArtifactsStructureConfigurableContext myContext;
    private final JavaeeFacetType<?, ?> myFacetType;

    IncludeInArtifactQuickFix(List<Artifact> existingArtifacts, ArtifactsStructureConfigurableContext context, JavaeeFacetType<?, ?> facetType) {
      myExistingArtifacts = existingArtifacts;
      myContext = context;
      myFacetType = facetType;
    }

    @Override
    public void run(JComponent place) {
      String createTitle = "Create Artifact";
      // With exactly one candidate, the entry names that artifact, e.g. "Include in 'web'";
      // otherwise it leads to a sub-list of artifacts.
      String includeTitle = myExistingArtifacts.size() == 1 ? "Include in '" + myExistingArtifacts.get(0).getName() + "'" : "Include in artifact...";
      JBPopupFactory.getInstance()
        .createListPopup(new BaseListPopupStep<String>(null, createTitle, includeTitle) {
          @Override
          public PopupStep onChosen(final String selectedValue, final boolean finalChoice) {
            // The choice is recognised by string equality with the create entry, so createTitle
            // and this literal must stay identical.
            if ("Create Artifact".equals(selectedValue)) {
              createArtifact(myFacetType, myContext);
              return FINAL_CHOICE;
            }
            return includeInArtifact();
          }
        })
        .showUnderneathOf(place);
    }

    private PopupStep includeInArtifact() {
      // A single candidate is included at once and the popup closes.
      if (myExistingArtifacts.size() == 1) {
        doIncludeInArtifact(myExistingArtifacts.get(0));
        return PopupStep.FINAL_CHOICE;
      }

      // With several candidates, a nested step lists them by name and artifact-type icon, and
      // picking one includes the facet in it.
      return new BaseListPopupStep<Artifact>(J2EEBundle.message("popup.title.select.artifact"), myExistingArtifacts) {
        @Override
        public Icon getIconFor(Artifact aValue) {
          return aValue.getArtifactType().getIcon();
        }

        @Override
        @NotNull
        public String getTextFor(Artifact value) {
          return value.getName();
        }

        @Override
        public PopupStep onChosen(Artifact selectedValue, boolean finalChoice) {
          doIncludeInArtifact(selectedValue);
          return FINAL_CHOICE;
        }
      };
    }
  }
}
