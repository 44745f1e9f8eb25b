/*
 * Delegates each action event to the vdiff handler of the CRFilesPanel passed in at construction.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_vdiff_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_vdiff_actionAdapter(CRFilesPanel adaptee) {

    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    // No filtering happens here; every event reaches the handler.
    adaptee.vdiff_actionPerformed(e);
  }

}
