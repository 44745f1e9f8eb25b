package com.velvedex.centralconfig.common;

import javax.swing.JMenuItem;

/**
 * A configuration item that brings its own menu items; the menu provider adds the enabled ones to
 * a menu shown for the item.
 */
public interface ConfigItem {
  public JMenuItem[] getJMenuItems();
}
