package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Placeholder that the menu provider registers for every action command until the action is first
 * used. It then has the provider load the class named by the event's action command and runs it
 * with the same event; the provider keeps the loaded action for later events.
 */
public class DelayedLoadAction extends JmAction {
    public void actionPerformed(ActionEvent e) {
        // Without an event there is nothing to load: the provider runs this placeholder with a
        // null event when loading the class failed.
        if (e == null)
            return;
        JmAction a = ConfigurationContext.getMenuProvider().rtLoadAction(e.getActionCommand());
        if (a != this)
            a.actionPerformed(e);
    }
}
