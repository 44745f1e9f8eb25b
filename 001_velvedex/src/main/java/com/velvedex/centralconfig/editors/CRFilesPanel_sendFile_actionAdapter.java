/*
 * Forwards action events unchanged to the sendFile handler of the panel it was built with.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_sendFile_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_sendFile_actionAdapter(CRFilesPanel adaptee) {

    // The stored panel is the only target this listener ever calls.
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    adaptee.sendFile_actionPerformed(e);
  }

}
