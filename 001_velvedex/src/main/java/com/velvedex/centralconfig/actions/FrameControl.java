package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Window > Reset Window Positions: cascades the desktop's frames from the top left of the view,
 * as the desktop's own popup item does.
 */
public class FrameControl extends JmAction {
  public void actionPerformed(ActionEvent e) {
    ConfigurationContext.getFrameSupport().resetFramePositions();
  }
}
