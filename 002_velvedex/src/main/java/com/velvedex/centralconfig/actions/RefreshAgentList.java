/*
 * When fired, only asks ConfigurationContext to show an information message keyed by its class
 * name. The no-argument constructor passes no name and does not call setEnabled.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class RefreshAgentList extends JmAction {
    public RefreshAgentList() {
    }

    public RefreshAgentList(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "RefreshAgentList");
    }
}
