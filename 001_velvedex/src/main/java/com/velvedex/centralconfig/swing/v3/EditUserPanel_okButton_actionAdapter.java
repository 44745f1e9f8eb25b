/*
 * Forwards each action event to okButton_actionPerformed on the EditUserPanel supplied to the
 * constructor, adding no handling of its own.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditUserPanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_okButton_actionAdapter(EditUserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.okButton_actionPerformed(event);
  }
}
