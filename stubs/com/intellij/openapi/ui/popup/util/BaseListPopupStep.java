// Stand-in for the host IDE's API: a popup step over a list of values.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.PopupStep;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class BaseListPopupStep<T> implements PopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;

  @SafeVarargs
  public BaseListPopupStep(String title, T... values) {
    this(title, Arrays.asList(values));
  }

  public BaseListPopupStep(String title, List<T> values) {
    myTitle = title;
    myValues = values;
  }

  @Override
  public String getTitle() {
    return myTitle;
  }

  @Override
  public List<T> getValues() {
    return myValues;
  }

  @Override
  public String getTextFor(T value) {
    return value.toString();
  }

  @Override
  public Icon getIconFor(T value) {
    return null;
  }

  @Override
  public PopupStep onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
