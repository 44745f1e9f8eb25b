/*
 * Forwards each action event, unchanged, to applyButton_actionPerformed on the editor given to the
 * constructor. If that editor is null, every forward throws NullPointerException.
 */
package com.velvedex.common.repository.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BasicDestinationContextEditor_applyButton_actionAdapter implements ActionListener {
  BasicDestinationContextEditor adaptee;

  BasicDestinationContextEditor_applyButton_actionAdapter(BasicDestinationContextEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.applyButton_actionPerformed(e);
  }
}
