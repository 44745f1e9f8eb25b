/*
 * Passes every action event it receives straight to historyButton_actionPerformed on its stored
 * CRFilesPanel.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CRFilesPanel_historyButton_actionAdapter implements ActionListener {

  // Declare Listener Variables

  CRFilesPanel adaptee;

  // Declare Constructor

  CRFilesPanel_historyButton_actionAdapter(CRFilesPanel adaptee) {

    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {

    // Nothing else runs here; the panel's handler does all the work.
    adaptee.historyButton_actionPerformed(e);
  }

}
