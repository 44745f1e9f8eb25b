/*
 * Forwards each action event it receives to ColumnListener.jMenuItem13_actionPerformed, so that
 * ColumnListener method handles the menu item's action.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnListener_jMenuItem13_actionAdapter implements ActionListener
{
  ColumnListener adaptee;

  ColumnListener_jMenuItem13_actionAdapter(ColumnListener adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem13_actionPerformed(e);
  }
}
