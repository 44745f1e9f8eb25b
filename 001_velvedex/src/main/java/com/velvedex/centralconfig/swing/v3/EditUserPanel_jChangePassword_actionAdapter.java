/*
 * Relays every action event to jChangePassword_actionPerformed on the EditUserPanel given at
 * construction, keeping no state besides that panel.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditUserPanel_jChangePassword_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_jChangePassword_actionAdapter(EditUserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.jChangePassword_actionPerformed(event);
  }
}
