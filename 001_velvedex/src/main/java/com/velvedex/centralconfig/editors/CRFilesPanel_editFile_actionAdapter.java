/*
 * Relays each action event to the editFile handler of the panel this listener was built with.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_editFile_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_editFile_actionAdapter(CRFilesPanel adaptee) {

    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    // The event object is passed on unchanged, so the handler sees its original source.
    adaptee.editFile_actionPerformed(e);
  }

}
