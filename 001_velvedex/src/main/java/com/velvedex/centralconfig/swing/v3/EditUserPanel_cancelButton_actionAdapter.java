/*
 * Sends each action event unchanged to cancelButton_actionPerformed on the EditUserPanel passed to
 * the constructor, doing nothing else.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditUserPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_cancelButton_actionAdapter(EditUserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.cancelButton_actionPerformed(event);
  }
}
