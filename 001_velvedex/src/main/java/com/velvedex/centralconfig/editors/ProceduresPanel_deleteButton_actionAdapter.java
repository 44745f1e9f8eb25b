/*
 * Relays delete button action events to deleteButton_actionPerformed on the ProceduresPanel given
 * at construction, with no other state.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceduresPanel_deleteButton_actionAdapter implements ActionListener {
  ProceduresPanel adaptee;

  ProceduresPanel_deleteButton_actionAdapter(ProceduresPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}
