/*
 * Facet type of Java EE applications: it binds JavaeeApplicationFacet.ID to the string id
 * "javaeeApplication", names the two artifact types that package such facets, and creates the
 * facets and their default settings. The exploded EAR is the artifact type created for a facet,
 * and its classes go to the layout root "/". New configurations are always bridge configurations,
 * while the facet class is chosen at each createFacet call from the bridge flag.
 */
package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.workspaceModel.JavaeeApplicationFacetBridge;
import com.intellij.javaee.workspaceModel.JavaeeApplicationFacetBridgeFactory;
import com.intellij.javaee.workspaceModel.JavaeeApplicationFacetConfigurationBridge;
import com.intellij.openapi.module.Module;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The facet type of Java EE applications, packaged as EAR archives or exploded EAR directories.
 */
public final class JavaeeApplicationFacetType extends JavaeeFacetType<JavaeeApplicationFacet, JavaeeApplicationFacetConfiguration> {
  /**
   * Both artifact types are single shared instances, so every call of getArtifactTypes and
   * getExplodedArtifactType hands out the same objects and callers can compare them with equals.
   */
  private static final ArtifactType EAR = new ArtifactType("ear", "JavaEE Application: Archive");
  private static final ArtifactType EXPLODED_EAR = new ArtifactType("exploded-ear", "JavaEE Application: Exploded");

  public JavaeeApplicationFacetType() {
    super(JavaeeApplicationFacet.ID, "javaeeApplication", "JavaEE Application");
  }

  public static JavaeeApplicationFacetType getInstance() {
    // Returns the instance the platform registered for this class, not a new one.
    return findInstance(JavaeeApplicationFacetType.class);
  }

  @Override
  public @NotNull Collection<? extends ArtifactType> getArtifactTypes() {
    // Returns an immutable list in the order archive, then exploded.
    return List.of(EAR, EXPLODED_EAR);
  }

  @Override
  public @NotNull ArtifactType getExplodedArtifactType() {
    return EXPLODED_EAR;
  }

  @Override
  public @NotNull String getDefaultUriForDirectory() {
    // "/" places a facet's classes at the root of the artifact layout.
    return "/";
  }

  @Override
  public @NotNull JavaeeApplicationFacetConfiguration createDefaultConfiguration() {
    return new JavaeeApplicationFacetConfigurationBridge();
  }

  /**
   * While the bridge is enabled, the facet keeps its settings in the project model.
   */
  @Override
  public @NotNull JavaeeApplicationFacet createFacet(@NotNull Module module, @NotNull String name,
                                                    @NotNull JavaeeApplicationFacetConfiguration configuration, @Nullable Facet<?> underlyingFacet) {
    // The flag is read on every creation, so facets made before and after it changes can be of
    // different classes.
    if (JavaeeApplicationFacetBridgeFactory.getJavaeeApplicationFacetBridgeEnabled()) {
      return new JavaeeApplicationFacetBridge(this, module, name, configuration, underlyingFacet);
    }
    return new JavaeeApplicationFacetImpl(this, module, name, configuration, underlyingFacet);
  }
}
