package com.velvedex.centralconfig.util;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * A panel that, while it is the active one, places its own tool bar buttons, menus and help into
 * the main window's tool bar and menu bar, and takes them back when deactivated.
 */
public interface MDIUplink {
  public boolean isUplinking();

  public void uplinkToolBar(JToolBar toolBar);

  public void uplinkMenus(JMenuBar menuBar);

  public void uplinkHelp();

  /**
   * Takes back everything the uplink placed in the main window.
   */
  public void deactivate();
}
