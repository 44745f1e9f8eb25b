package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Base of the menu items whose work no code of the client does yet: each shows its own class
 * name on the status line.
 */
public abstract class PlaceholderAction extends JmAction {
    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, getClass().getSimpleName());
    }
}
