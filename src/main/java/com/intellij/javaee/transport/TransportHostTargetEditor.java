package com.intellij.javaee.transport;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the settings of a transport host's target in a panel.
 */
public interface TransportHostTargetEditor {
  @NotNull JComponent getMainPanel();

  /**
   * Gives the editor the transport host whose target it shows and writes back.
   */
  void setHost(@NotNull TransportHost host);

  /** Shows the settings of the target in the panel. */
  void resetStateFrom(@NotNull TransportHostTarget state);

  /** Writes the panel's settings into the target. */
  void applyStateTo(@NotNull TransportHostTarget state);
}
