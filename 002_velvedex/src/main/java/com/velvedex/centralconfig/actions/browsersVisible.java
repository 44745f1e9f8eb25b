package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.MainUIPanel;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * View > Navigator: shows or hides the main window's browser area (the navigator); the main panel
 * keeps the check item in step and stores the choice as browsersVisible.
 */
public class browsersVisible extends JmAction {
  public void actionPerformed(ActionEvent e) {
    MainUIPanel panel = ConfigurationContext.getMainPanel();
    // A check item has already taken its new state; from any other source the state is switched.
    boolean visible = (e != null && e.getSource() instanceof AbstractButton)
        ? ((AbstractButton) e.getSource()).isSelected()
        : !panel.isBrowserVisible();
    panel.setBrowserAreaVisible(visible);
  }
}
