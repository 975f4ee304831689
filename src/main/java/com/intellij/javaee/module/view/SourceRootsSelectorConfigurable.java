/*
 * A facet editor panel that shows each source root of the module as a checkbox inside a titled,
 * scrolling area. reset rebuilds the checkbox set from the root model, calls the
 * updateOccupiedRootsList hook, and then ticks the roots returned by getSourceRootsConfiguration.
 * isModified compares the ticked URLs with that configuration without regard to order. Subclasses
 * supply the configuration and can react to clicks through onCheckboxActionPerformed.
 */
package com.intellij.javaee.module.view;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.Nls;

public abstract class SourceRootsSelectorConfigurable implements UnnamedConfigurable {
  private final JPanel myMainPanel;
  private final JPanel myCheckBoxesPanel;
  private final FacetEditorContext myContext;
  /**
   * Insertion order is kept, so getConfiguredRoots returns URLs in the same order as the
   * checkboxes in the panel.
   */
  protected final Map<String, JCheckBox> myUrl2CheckBox = new LinkedHashMap<>();

  public SourceRootsSelectorConfigurable(FacetEditorContext context, @Nls String title) {
    myContext = context;
    myMainPanel = new JPanel(new BorderLayout());
    myMainPanel.setBorder(IdeBorderFactory.createTitledBorder(title, false));
    myCheckBoxesPanel = new JPanel(new VerticalFlowLayout());
    myCheckBoxesPanel.setBackground(UIUtil.getListBackground());
    myMainPanel.add(ScrollPaneFactory.createScrollPane(myCheckBoxesPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
  }

  public JComponent createComponent() {
    return myMainPanel;
  }

  public boolean isModified() {
    // Order does not matter here; only whether the same URLs are ticked as are configured.
    return !Comparing.haveEqualElements(getSourceRootsConfiguration(), getConfiguredRoots());
  }

  protected abstract List<String> getSourceRootsConfiguration();

  protected List<String> getConfiguredRoots() {
    final List<String> configuredRoots = new ArrayList<>();
    for (Map.Entry<String, JCheckBox> entry : myUrl2CheckBox.entrySet()) {
      if (entry.getValue().isSelected()) {
        configuredRoots.add(entry.getKey());
      }
    }
    return configuredRoots;
  }

  public void reset() {
    updateRootsList();
    updateOccupiedRootsList();
    // Configured roots with no matching checkbox are ignored. Checkboxes whose URL is not
    // configured are unticked.
    Set<String> configuredRoots = new HashSet<>(getSourceRootsConfiguration());
    for (Map.Entry<String, JCheckBox> entry : myUrl2CheckBox.entrySet()) {
      entry.getValue().setSelected(configuredRoots.contains(entry.getKey()));
    }

    final Dimension oldPreferredSize = myMainPanel.getPreferredSize();
    // Keeps the width but caps the height at 200. For example, a preferred height of 350 becomes
    // 200, while 120 stays 120.
    myMainPanel.setPreferredSize(new Dimension(oldPreferredSize.width, Math.min(oldPreferredSize.height, 200)));
  }

  protected void updateOccupiedRootsList() {
  }

  protected void updateRootsList() {
    final String[] allRoots = myContext.getRootModel().getSourceRootUrls(false);
    // Starts with every known URL and strikes off each one still in the model. Whatever remains is
    // removed below.
    final Set<String> obsoleteUrls = new HashSet<>(myUrl2CheckBox.keySet());
    boolean changed = false;
    for (String url : allRoots) {
      obsoleteUrls.remove(url);
      if (!myUrl2CheckBox.containsKey(url)) {
        final JCheckBox checkBox = createCheckBox(url);
        myUrl2CheckBox.put(url, checkBox);
        myCheckBoxesPanel.add(checkBox);
        changed = true;
      }
    }
    for (String obsoleteUrl : obsoleteUrls) {
      changed = true;
      final JCheckBox checkBox = myUrl2CheckBox.remove(obsoleteUrl);
      myCheckBoxesPanel.remove(checkBox);
    }
    // The layout is refreshed only when a checkbox was added or removed.
    if (changed) {
      myCheckBoxesPanel.revalidate();
      myCheckBoxesPanel.repaint();
    }
  }

  private JCheckBox createCheckBox(String url) {
    // The label shows the root as a local path in the platform's own separator style, not as a
    // URL.
    final String path = FileUtil.toSystemDependentName(VfsUtilCore.urlToPath(url));
    final JCheckBox checkBox = new JCheckBox(path);
    checkBox.setOpaque(false);
    checkBox.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // The URL is captured so subclasses know which root was toggled. The default hook does
        // nothing.
        onCheckboxActionPerformed(checkBox, url);
      }
    });
    return checkBox;
  }


  protected void onCheckboxActionPerformed(JCheckBox checkBox, String url) {
  }
}
