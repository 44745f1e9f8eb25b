/*
 * When fired, only asks ConfigurationContext to display an information message keyed by its class
 * name. The call runs directly on the calling thread, with no background work.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class RemoveConfigurationFileFromPackage extends JmAction {
    public RemoveConfigurationFileFromPackage() {
        this("RemoveConfigurationFileFromPackage");
    }

    public RemoveConfigurationFileFromPackage(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "RemoveConfigurationFileFromPackage");
    }
}
