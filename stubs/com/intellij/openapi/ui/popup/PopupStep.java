// Stand-in for the host IDE's API: one step of a popup: its values and what choosing one does.
package com.intellij.openapi.ui.popup;

import java.util.List;

import javax.swing.Icon;

public interface PopupStep<T> {
  /** Returned by onChosen when the popup closes after the choice. */
  PopupStep FINAL_CHOICE = null;

  String getTitle();

  List<T> getValues();

  String getTextFor(T value);

  Icon getIconFor(T value);

  PopupStep onChosen(T selectedValue, boolean finalChoice);
}
