/*
 * Forwards each action event, unchanged, to the held EditSignalTriggerPanel's
 * newTriggerGroup_actionPerformed, so the listener logic stays inside that panel rather than here.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditSignalTriggerPanel_jButton2_actionAdapter implements java.awt.event.ActionListener
{
  EditSignalTriggerPanel adaptee;

  EditSignalTriggerPanel_jButton2_actionAdapter(EditSignalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.newTriggerGroup_actionPerformed(event);
  }
}
