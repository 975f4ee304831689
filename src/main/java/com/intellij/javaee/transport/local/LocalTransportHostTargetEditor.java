/*
 * Supplies a panel with no child components as the editor for local transport host targets;
 * setting the host and copying state to or from a target leave both the panel and the target
 * untouched.
 */
package com.intellij.javaee.transport.local;

import com.intellij.javaee.transport.TransportHost;
import com.intellij.javaee.transport.TransportHostTarget;
import com.intellij.javaee.transport.TransportHostTargetEditor;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LocalTransportHostTargetEditor implements TransportHostTargetEditor{

  private final JPanel myMainPanel;

  public LocalTransportHostTargetEditor() {
    myMainPanel = new JPanel();
    // One row by one column with zero insets; no component is added to this grid.
    myMainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
  }

  /**
   * Returns the same panel as getMainPanel.
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  public JComponent getMainPanel() {
    return myMainPanel;
  }

  public void setHost(TransportHost host) {

  }

  public void resetStateFrom(TransportHostTarget state) {

  }

  public void applyStateTo(TransportHostTarget state) {

  }
}
