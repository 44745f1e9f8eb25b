/*
 * Forwards each action event from the dialog's OK button to jButton1_actionPerformed, which sets
 * mode to OKED and disposes the dialog.
 */
package com.velvedex.centralconfig.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListSelectionDialog_jButton1_actionAdapter implements java.awt.event.ActionListener {
  ListSelectionDialog adaptee;

  ListSelectionDialog_jButton1_actionAdapter(ListSelectionDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
