package com.velvedex.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Base of the client's menu and tool bar actions. The name given is the action's NAME, under
 * which the menu provider registers it and which its menu items use as action command.
 */
public abstract class JmAction extends AbstractAction {
    public JmAction() {
    }

    public JmAction(String name) {
        super(name);
    }

    /** Subclasses do their work here; a base such as DoTool does none of its own. */
    public void actionPerformed(ActionEvent e) {
    }
}
