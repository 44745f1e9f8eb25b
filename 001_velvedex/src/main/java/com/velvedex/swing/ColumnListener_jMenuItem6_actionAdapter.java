/*
 * Forwards each action event it receives to ColumnListener.jMenuItem6_actionPerformed, so that
 * ColumnListener method handles the menu item's action.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnListener_jMenuItem6_actionAdapter implements ActionListener
{
  ColumnListener adaptee;

  ColumnListener_jMenuItem6_actionAdapter(ColumnListener adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem6_actionPerformed(e);
  }
}
