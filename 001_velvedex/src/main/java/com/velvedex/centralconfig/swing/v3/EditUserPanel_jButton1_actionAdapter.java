/*
 * Forwards each action event to addGroupButton_actionPerformed on the held EditUserPanel, passing
 * the event object through as received.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditUserPanel_jButton1_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_jButton1_actionAdapter(EditUserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.addGroupButton_actionPerformed(event);
  }
}
