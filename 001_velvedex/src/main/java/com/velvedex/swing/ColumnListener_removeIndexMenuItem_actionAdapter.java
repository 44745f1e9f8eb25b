/*
 * Forwards each action event it receives to ColumnListener.removeIndexMenuItem_actionPerformed,
 * keeping the handling logic in ColumnListener rather than in this small listener object.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnListener_removeIndexMenuItem_actionAdapter
    implements ActionListener {
  private ColumnListener adaptee;
  ColumnListener_removeIndexMenuItem_actionAdapter(ColumnListener adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.removeIndexMenuItem_actionPerformed(e);
  }
}
