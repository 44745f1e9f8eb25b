/*
 * Forwards jComboBox1 action events to AenInfoBit.jComboBox1_actionPerformed on the instance given
 * at construction.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenInfoBit_jComboBox1_actionAdapter implements ActionListener {
  private AenInfoBit adaptee;

  AenInfoBit_jComboBox1_actionAdapter(AenInfoBit adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jComboBox1_actionPerformed(e);
  }
}
