/*
 * Sends edit button action events to editButton_actionPerformed of the ProceduresPanel supplied at
 * construction, adding no logic.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceduresPanel_editButton_actionAdapter implements ActionListener {
  ProceduresPanel adaptee;

  ProceduresPanel_editButton_actionAdapter(ProceduresPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.editButton_actionPerformed(e);
  }
}
