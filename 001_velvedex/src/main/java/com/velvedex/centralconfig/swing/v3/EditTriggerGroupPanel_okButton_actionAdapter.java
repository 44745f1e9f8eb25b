/*
 * Implements ActionListener by calling okButton_actionPerformed on the wrapped
 * EditTriggerGroupPanel with the same event object for every action.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditTriggerGroupPanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
  EditTriggerGroupPanel adaptee;

  EditTriggerGroupPanel_okButton_actionAdapter(EditTriggerGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.okButton_actionPerformed(event);
  }
}
