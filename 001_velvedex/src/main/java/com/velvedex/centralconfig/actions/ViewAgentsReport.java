package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Placeholder for the agents report, as its siblings are: no code of the client does that work
 * yet, so it shows its name on the status line.
 */
public class ViewAgentsReport extends JmAction {
    public ViewAgentsReport() {
        this("ViewAgentsReport");
    }

    public ViewAgentsReport(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "ViewAgentsReport");
    }
}
