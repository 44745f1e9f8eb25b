/*
 * Passes new-option button action events to newOptionButton_actionPerformed on the owning
 * PromptEditorPanel, storing only the reference to that panel.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_newOptionButton_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_newOptionButton_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.newOptionButton_actionPerformed(e);
  }
}
