/*
 * Relays every action event it receives to okButton_actionPerformed on the EditSignalTriggerPanel
 * it was built with, doing no work of its own.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditSignalTriggerPanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
  EditSignalTriggerPanel adaptee;

  EditSignalTriggerPanel_okButton_actionAdapter(EditSignalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.okButton_actionPerformed(event);
  }
}
