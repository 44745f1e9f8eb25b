/*
 * Hands database combo box action events to databaseComboBox_actionPerformed on the
 * PromptEditorPanel supplied at construction, with no other state.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_databaseComboBox_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_databaseComboBox_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.databaseComboBox_actionPerformed(e);
  }
}
