package com.velvedex.aen;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The modal dialog that holds the properties panel.
 */
public class AenDialog extends JDialog {

  public AenDialog(JFrame frame, String title) {
    super(frame, title, true);
  }
}
