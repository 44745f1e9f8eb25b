package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Placeholder for New Folder (a folder in the selected folder), as its siblings are: no code of
 * the client does that work yet, so it shows its name on the status line.
 */
public class FolderNew extends JmAction {
    public FolderNew() {
        this("FolderNew");
    }

    public FolderNew(String name) {
        super(name);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        ConfigurationContext.displayInformationMessage(400, "FolderNew");
    }
}
