/*
 * When fired, only asks ConfigurationContext to display an information message keyed by its class
 * name. The call runs on the calling thread, with no background work.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class RevertConfigurationFile extends JmAction {
    public RevertConfigurationFile() {
        this("RevertConfigurationFile");
    }

    public RevertConfigurationFile(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "RevertConfigurationFile");
    }
}
