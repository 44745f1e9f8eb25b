/*
 * Hands editButton1 action events to editButton1_actionPerformed on its ProceduresPanel; the
 * adapter stores only the panel reference.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceduresPanel_editButton1_actionAdapter implements ActionListener {
  ProceduresPanel adaptee;

  ProceduresPanel_editButton1_actionAdapter(ProceduresPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.editButton1_actionPerformed(e);
  }
}
