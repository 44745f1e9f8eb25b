package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * Tools > File Editors: shows the file editor provider's panel, where the editor that opens each
 * type of file is chosen. ShowFileEditorsGoNoGo keeps it to when the provider is installed.
 */
public class ShowFileEditors extends JmAction {
  public void actionPerformed(ActionEvent e) {
    ConfigurationContext.showTheUser(
        ConfigurationContext.getFileEditorProvider().getVisualPlugin(), "File Editors", 2);
  }
}
