/*
 * Forwards jButton2 action events to AenIndicatorTest.jButton2_actionPerformed on the instance
 * given at construction.
 */
package com.velvedex.aen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AenIndicatorTest_jButton2_actionAdapter implements ActionListener {
  private AenIndicatorTest adaptee;

  AenIndicatorTest_jButton2_actionAdapter(AenIndicatorTest adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
