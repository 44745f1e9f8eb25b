package com.velvedex.centralconfig.util;

import com.velvedex.swing.JmActionLabel;

/**
 * Keeps the help text labels on show, so that only one of them is active at a time.
 */
public interface HelpTextManager {
  public void refreshAvalableComponents();

  public void manageText(JmActionLabel label);

  public void removeManagedText(JmActionLabel label);
}
