package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;

/**
 * Window > Close: closes the frame activated last as its own close button does, so a frame that
 * asks before closing still asks.
 */
public class FrameClose extends JmAction {
  public void actionPerformed(ActionEvent e) {
    // none once the frame activated last is closed
    JInternalFrame frame =
        ConfigurationContext.getActiveDesktop().getJmDesktopManager().getCurrentInternalFrame();
    if (frame != null)
      frame.doDefaultCloseAction();
  }
}
