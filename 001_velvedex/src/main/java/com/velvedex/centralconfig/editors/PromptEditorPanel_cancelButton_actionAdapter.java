/*
 * Relays each cancel button action event to cancelButton_actionPerformed on the owning
 * PromptEditorPanel, holding only that reference.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_cancelButton_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_cancelButton_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
