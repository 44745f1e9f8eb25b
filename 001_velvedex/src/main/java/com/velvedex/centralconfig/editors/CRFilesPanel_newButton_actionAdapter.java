/*
 * Forwards action events to the newButton handler of the CRFilesPanel supplied at construction.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_newButton_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_newButton_actionAdapter(CRFilesPanel adaptee) {

    // This panel reference is set once and never reassigned in this class.
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    adaptee.newButton_actionPerformed(e);
  }

}
