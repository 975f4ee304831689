/*
 * Editor tab of the application facet that lists its deployment descriptors. The tab keeps only
 * the facet; each createComponent call reads the descriptor set from the facet's configuration and
 * turns every item into one "title: URL" row of a read-only Swing list.
 */
package com.intellij.javaee.module.view.app;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.workspaceModel.JavaeeFacetConfigurationBridge;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.descriptors.ConfigFileItem;
import com.intellij.util.descriptors.ConfigFileMetaData;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

/**
 * The application facet's editor tab: the facet's deployment descriptors, each with its kind and URL.
 */
public class JavaeeApplicationFacetEditor extends FacetEditorTab {
  private final JavaeeApplicationFacet myFacet;

  public JavaeeApplicationFacetEditor(@NotNull JavaeeApplicationFacet facet, @NotNull FacetEditorContext context,
                                      @NotNull FacetValidatorsManager validatorsManager) {
    myFacet = facet;
  }

  @Override
  public @NotNull String getDisplayName() {
    // Shows the tab name from the plug-in bundle; the key must exist or the lookup throws.
    return J2EEBundle.message("javaee.application.facet.editor.name");
  }

  @Override
  public @NotNull JComponent createComponent() {
    // The cast requires the configuration to be a JavaeeFacetConfigurationBridge; any other class
    // makes this throw ClassCastException.
    ConfigFileInfoSet descriptors = ((JavaeeFacetConfigurationBridge)myFacet.getConfiguration()).getDescriptorsConfiguration();
    DefaultListModel<String> model = new DefaultListModel<>();
    for (ConfigFileItem item : descriptors.getConfigFileItems()) {
      // The metadata is found through the set's own provider using the item's id.
      ConfigFileMetaData metaData = descriptors.getMetaDataProvider().findMetaData(item.getId());
      // An item whose metadata is titled "Application" shows as "Application: " plus its URL; with
      // no metadata the id stands in for the title.
      model.addElement((metaData != null ? metaData.getTitle() : item.getId()) + ": " + item.getUrl());
    }
    // The list is a snapshot, not updated when the descriptors change later.
    return new JList<>(model);
  }
}
