package com.velvedex.centralconfig.util;

import com.velvedex.centralconfig.swing.CheckListPanel;

/**
 * What is still to be done before an item is fully configured: bound to an item, it shows its
 * checks in a CheckListPanel and tells whether they are all satisfied.
 */
public interface CheckList {
  public CheckListPanel getCheckList();

  public void setItem(Object item);

  public boolean isItemComplete();

  public String getToDoText();
}
