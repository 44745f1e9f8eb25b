/*
 * Hands each action event to removeButton_actionPerformed on the CRFilesPanel it was created with.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_removeButton_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_removeButton_actionAdapter(CRFilesPanel adaptee) {

    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    // The handler runs on whatever thread delivers the event, with the event unchanged.
    adaptee.removeButton_actionPerformed(e);
  }

}
