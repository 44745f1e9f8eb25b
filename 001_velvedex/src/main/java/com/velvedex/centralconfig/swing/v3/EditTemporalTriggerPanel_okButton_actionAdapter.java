/*
 * Forwards each action event to okButton_actionPerformed on the EditTemporalTriggerPanel supplied
 * at construction, leaving all handling to that panel.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditTemporalTriggerPanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
  EditTemporalTriggerPanel adaptee;

  EditTemporalTriggerPanel_okButton_actionAdapter(EditTemporalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.okButton_actionPerformed(event);
  }
}
