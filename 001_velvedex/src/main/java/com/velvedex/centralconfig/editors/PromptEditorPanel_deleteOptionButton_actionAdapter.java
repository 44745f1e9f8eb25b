/*
 * Routes the delete-option button's action events to deleteOptionButton_actionPerformed on its
 * PromptEditorPanel; the adapter keeps nothing else.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PromptEditorPanel_deleteOptionButton_actionAdapter implements ActionListener {
  PromptEditorPanel adaptee;

  PromptEditorPanel_deleteOptionButton_actionAdapter(PromptEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteOptionButton_actionPerformed(e);
  }
}
