package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Placeholder for the configuration file assignments report, as its siblings are: no code of the
 * client does that work yet, so it shows its name on the status line.
 */
public class ViewConfigurationFileAssignment extends JmAction {
    public ViewConfigurationFileAssignment() {
        this("ViewConfigurationFileAssignment");
    }

    public ViewConfigurationFileAssignment(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "ViewConfigurationFileAssignment");
    }
}
