/*
 * Relays table combo box action events to tableComboBox_actionPerformed on the PromptEditorPanel
 * given at construction, keeping nothing else.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_tableComboBox_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_tableComboBox_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.tableComboBox_actionPerformed(e);
  }
}
