/*
 * Forwards OK button action events to okButton_actionPerformed on the PromptEditorPanel it wraps;
 * the adapter holds no other state.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_okButton_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_okButton_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
