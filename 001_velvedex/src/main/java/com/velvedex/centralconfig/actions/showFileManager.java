package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.jt.FileSystemViewer;

import java.awt.event.ActionEvent;

/**
 * Tools > File Manager: browses the local file system from the user's home, in a window of its
 * own as the file repositories editor shows a repository's files.
 */
public class showFileManager extends JmAction {
  public void actionPerformed(ActionEvent e) {
    ConfigurationContext.showTheUser(new FileSystemViewer(System.getProperty("user.home")),
        "File Manager", 4);
  }
}
