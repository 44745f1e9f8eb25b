/*
 * Forwards each action event it receives to ColumnListener.jMenuItem9_actionPerformed2, so that
 * ColumnListener method handles the menu item's action.
 */
package com.velvedex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnListener_jMenuItem9_actionAdapter2 implements ActionListener
{
  ColumnListener adaptee;

  ColumnListener_jMenuItem9_actionAdapter2(ColumnListener adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMenuItem9_actionPerformed2(e);
  }
}
