package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Placeholder for Upload of a configuration file, as its siblings are: no code of the client does
 * that work yet, so it shows its name on the status line.
 */
public class UploadConfigurationFile extends JmAction {
    public UploadConfigurationFile() {
        this("UploadConfigurationFile");
    }

    public UploadConfigurationFile(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "UploadConfigurationFile");
    }
}
