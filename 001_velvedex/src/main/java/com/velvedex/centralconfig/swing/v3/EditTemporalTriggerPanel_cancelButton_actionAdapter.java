/*
 * Forwards each action event unchanged to cancelButton_actionPerformed of the
 * EditTemporalTriggerPanel passed to the constructor; the adapter holds no other state.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditTemporalTriggerPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
  EditTemporalTriggerPanel adaptee;

  EditTemporalTriggerPanel_cancelButton_actionAdapter(EditTemporalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.cancelButton_actionPerformed(event);
  }
}
