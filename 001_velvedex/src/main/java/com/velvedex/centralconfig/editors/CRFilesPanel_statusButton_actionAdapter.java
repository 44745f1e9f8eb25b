/*
 * Routes every action event it receives to statusButton_actionPerformed on the CRFilesPanel held
 * in its field.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_statusButton_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_statusButton_actionAdapter(CRFilesPanel adaptee) {

    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    // The event goes on untouched, so its source and command remain available.
    adaptee.statusButton_actionPerformed(e);
  }

}
