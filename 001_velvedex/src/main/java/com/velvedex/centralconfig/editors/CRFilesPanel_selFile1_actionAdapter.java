/*
 * Sends each action event it receives on to selFile1_actionPerformed of the stored CRFilesPanel.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_selFile1_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_selFile1_actionAdapter(CRFilesPanel adaptee) {

    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    // All of the response is left to the panel's handler.
    adaptee.selFile1_actionPerformed(e);
  }

}
