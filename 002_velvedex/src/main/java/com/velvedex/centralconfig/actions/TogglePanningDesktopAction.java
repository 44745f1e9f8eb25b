package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDesktop;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Switches the active desktop's panning (virtual) view on or off. The desktop keeps its popup item
 * and the tglPD menu item in step and stores the choice as panningDesktopVisible in
 * ui.preferences; this action also keeps the menu item of that preference in step.
 */
public class TogglePanningDesktopAction extends JmAction {

  public void actionPerformed(ActionEvent e) {
    JmDesktop desktop = ConfigurationContext.getActiveDesktop();

    // A check item or toggle button has already taken its new state; from any other source (the
    // tool bar runs the command with no event) the current state is switched.
    boolean panning = (e != null && e.getSource() instanceof AbstractButton)
        ? ((AbstractButton) e.getSource()).isSelected()
        : !desktop.isVirtual();

    desktop.setVirtual(panning);
    ConfigurationContext.getMenuProvider().toggleMenuItem("panningDesktopVisible", panning);
  }
}
