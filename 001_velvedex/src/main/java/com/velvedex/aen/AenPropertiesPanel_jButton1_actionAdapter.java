/*
 * Forwards the OK button's action events to the panel's jButton1_actionPerformed handler, which
 * saves the properties and closes the dialog when they pass the check.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenPropertiesPanel_jButton1_actionAdapter implements ActionListener
{
  private AenPropertiesPanel adaptee;

  AenPropertiesPanel_jButton1_actionAdapter (AenPropertiesPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed (ActionEvent e)
  {
    adaptee.jButton1_actionPerformed (e);
  }
}
