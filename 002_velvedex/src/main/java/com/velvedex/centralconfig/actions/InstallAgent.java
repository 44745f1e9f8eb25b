/*
 * When fired, only asks ConfigurationContext to display an information message keyed by its class
 * name, directly on the calling thread.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class InstallAgent extends JmAction {
    public InstallAgent() {
        this("InstallAgent");
    }

    public InstallAgent(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "InstallAgent");
    }
}
