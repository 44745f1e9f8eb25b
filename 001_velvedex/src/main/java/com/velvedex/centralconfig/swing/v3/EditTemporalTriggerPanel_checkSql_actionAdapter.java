/*
 * Listens for action events and hands each one to
 * EditTemporalTriggerPanel.checkSql_actionPerformed on the stored panel, so the handling code
 * stays in that panel.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ActionEvent;

class EditTemporalTriggerPanel_checkSql_actionAdapter implements java.awt.event.ActionListener
{
  EditTemporalTriggerPanel adaptee;

  EditTemporalTriggerPanel_checkSql_actionAdapter(EditTemporalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent event) {
    adaptee.checkSql_actionPerformed(event);
  }
}
