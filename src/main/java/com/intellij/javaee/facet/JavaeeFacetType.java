package com.intellij.javaee.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerDescriptorsMetaDataProvider;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A Java EE facet type: the artifact types that package its facets and the descriptors they have.
 */
public abstract class JavaeeFacetType<F extends JavaeeFacet, C extends FacetConfiguration> extends FacetType<F, C> {
  /**
   * stringId is not for display; presentableName is the name shown to users.
   */
  protected JavaeeFacetType(@NotNull FacetTypeId<F> id, @NotNull @NonNls String stringId, @NotNull String presentableName) {
    super(id, stringId, presentableName);
  }

  /**
   * Every artifact type that packages facets of this type.
   */
  public abstract @NotNull Collection<? extends ArtifactType> getArtifactTypes();

  /**
   * The type of the artifact that is created for a facet of this type.
   */
  public abstract @NotNull ArtifactType getExplodedArtifactType();

  /**
   * The directory of an artifact's layout that receives the classes of a facet of this type.
   */
  public abstract @NotNull String getDefaultUriForDirectory();

  public @NotNull AppServerDescriptorsMetaDataProvider getDescriptorsMetaDataProvider() {
    // Looked up in the registry service on each call, keyed by this type's id.
    return DescriptorMetaDataRegistry.getInstance().getProvider(getId());
  }
}
