/*
 * Passes add button action events to addButton_actionPerformed on the owning ProceduresPanel; the
 * adapter keeps only that reference.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceduresPanel_addButton_actionAdapter implements ActionListener {
  ProceduresPanel adaptee;

  ProceduresPanel_addButton_actionAdapter(ProceduresPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}
