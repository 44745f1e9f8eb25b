/*
 * A ChangeListener that forwards each ChangeEvent, as received, to jTabbedPane1_stateChanged on
 * the EditUserPanel stored at construction.
 */
package com.velvedex.centralconfig.swing.v3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditUserPanel_jTabbedPane1_changeAdapter implements ChangeListener
{
  EditUserPanel adaptee;

  EditUserPanel_jTabbedPane1_changeAdapter(EditUserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent event) {
    adaptee.jTabbedPane1_stateChanged(event);
  }
}
