/*
 * Acts as an ActionListener that passes each action event straight to
 * EditSignalTriggerPanel.jSignal_actionPerformed on the panel given to its constructor.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditSignalTriggerPanel_jSignal_actionAdapter implements java.awt.event.ActionListener
{
  EditSignalTriggerPanel adaptee;

  EditSignalTriggerPanel_jSignal_actionAdapter(EditSignalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.jSignal_actionPerformed(event);
  }
}
