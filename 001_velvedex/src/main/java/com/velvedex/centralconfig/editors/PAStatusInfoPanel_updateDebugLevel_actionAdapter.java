/*
 * Passes each debug-level action event straight to updateDebugLevel_actionPerformed on the
 * PAStatusInfoPanel given at construction, keeping no state of its own.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PAStatusInfoPanel_updateDebugLevel_actionAdapter implements ActionListener {
  PAStatusInfoPanel adaptee;

  PAStatusInfoPanel_updateDebugLevel_actionAdapter(PAStatusInfoPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.updateDebugLevel_actionPerformed(e);
  }
}
