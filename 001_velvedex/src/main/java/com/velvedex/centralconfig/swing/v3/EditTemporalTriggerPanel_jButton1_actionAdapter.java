/*
 * Passes each action event, as received, to newTriggerGroupButton_actionPerformed on the held
 * EditTemporalTriggerPanel, adding no filtering or handling of its own.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditTemporalTriggerPanel_jButton1_actionAdapter implements java.awt.event.ActionListener
{
  EditTemporalTriggerPanel adaptee;

  EditTemporalTriggerPanel_jButton1_actionAdapter(EditTemporalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.newTriggerGroupButton_actionPerformed(event);
  }
}
