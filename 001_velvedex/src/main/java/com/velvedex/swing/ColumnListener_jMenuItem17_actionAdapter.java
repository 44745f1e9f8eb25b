/*
 * Forwards each action event it receives to ColumnListener.jMenuItem17_actionPerformed, so that
 * ColumnListener method handles the menu item's action.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnListener_jMenuItem17_actionAdapter implements ActionListener
{
  ColumnListener adaptee;

  ColumnListener_jMenuItem17_actionAdapter(ColumnListener adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem17_actionPerformed(e);
  }
}
