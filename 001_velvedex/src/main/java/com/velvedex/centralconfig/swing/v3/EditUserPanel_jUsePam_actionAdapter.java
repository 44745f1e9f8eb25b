/*
 * Passes each action event unchanged to jUsePam_actionPerformed on the wrapped EditUserPanel,
 * leaving all logic to that panel.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditUserPanel_jUsePam_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_jUsePam_actionAdapter(EditUserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.jUsePam_actionPerformed(event);
  }
}
