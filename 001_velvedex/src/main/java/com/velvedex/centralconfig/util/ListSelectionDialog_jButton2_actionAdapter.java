/*
 * Forwards each action event from the dialog's Cancel button to jButton2_actionPerformed, which
 * sets mode to CANCELLED and disposes the dialog.
 */
package com.velvedex.centralconfig.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListSelectionDialog_jButton2_actionAdapter implements java.awt.event.ActionListener {
  ListSelectionDialog adaptee;

  ListSelectionDialog_jButton2_actionAdapter(ListSelectionDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
