package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmTilingManager;

import java.awt.event.ActionEvent;

/**
 * Window > Tile: arranges the active desktop's frames side by side.
 */
public class FrameTiling extends JmAction {
  public void actionPerformed(ActionEvent e) {
    ConfigurationContext.getActiveDesktop().arrangeWindows(JmTilingManager.TILE);
  }
}
