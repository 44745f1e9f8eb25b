/*
 * Sends type combo box action events to typeComboBox_actionPerformed on its PromptEditorPanel; the
 * adapter only holds that panel reference.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_typeComboBox_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_typeComboBox_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.typeComboBox_actionPerformed(e);
  }
}
