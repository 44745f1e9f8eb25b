/*
 * Relays each action event, as received, to cancelButton_actionPerformed of the
 * EditTriggerGroupPanel it wraps, with no handling of its own here.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditTriggerGroupPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
  EditTriggerGroupPanel adaptee;

  EditTriggerGroupPanel_cancelButton_actionAdapter(EditTriggerGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.cancelButton_actionPerformed(event);
  }
}
