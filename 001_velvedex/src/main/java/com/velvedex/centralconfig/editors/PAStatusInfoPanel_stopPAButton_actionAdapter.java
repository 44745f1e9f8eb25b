/*
 * Forwards the stop button's action events to the owning PAStatusInfoPanel, whose
 * stopPAButton_actionPerformed does the work; the adapter holds no other state.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PAStatusInfoPanel_stopPAButton_actionAdapter implements ActionListener {
  PAStatusInfoPanel adaptee;

  PAStatusInfoPanel_stopPAButton_actionAdapter(PAStatusInfoPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.stopPAButton_actionPerformed(e);
  }
}
