/*
 * Forwards action events from the addButton1 control to addButton1_actionPerformed on the
 * ProceduresPanel it was built with, holding nothing else.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceduresPanel_addButton1_actionAdapter implements ActionListener {
  ProceduresPanel adaptee;

  ProceduresPanel_addButton1_actionAdapter(ProceduresPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton1_actionPerformed(e);
  }
}
