/*
 * Forwards the Cancel button's action events to the panel's cancelButton_actionPerformed handler,
 * which marks the dialog cancelled and disposes it.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenPropertiesPanel_cancelButton_actionAdapter implements ActionListener
{
  private AenPropertiesPanel adaptee;

  AenPropertiesPanel_cancelButton_actionAdapter (AenPropertiesPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed (ActionEvent e)
  {
    adaptee.cancelButton_actionPerformed (e);
  }
}
