package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Placeholder for New File (a file in the selected folder), as its siblings are: no code of the
 * client does that work yet, so it shows its name on the status line.
 */
public class FileNew extends JmAction {
    public FileNew() {
        this("FileNew");
    }

    public FileNew(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "FileNew");
    }
}
