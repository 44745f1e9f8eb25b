package com.velvedex.centralconfig.ui;

import com.velvedex.common.repository.oem.OEM;
import com.velvedex.common.repository.util.Lib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * The window shown while the client starts: the product name and how far the start has got.
 */
public class StartupScreen {
  static JWindow window = null;
  static JProgressBar progress = new JProgressBar(0, 100);

  /**
   * Shows or hides the start-up window; progress (0 to 100) is how far the start has got.
   */
  public static void setStartupScreenVisible(boolean visible, int done) {
    if (window == null) {
      JLabel name = new JLabel(OEM.getProductId(), JLabel.CENTER);
      name.setFont(new Font("Dialog", Font.BOLD, 18));
      name.setForeground(Color.white);

      JPanel content = new JPanel(new BorderLayout(0, 20));
      content.setBackground(new Color(0, 102, 153));
      content.setBorder(BorderFactory.createEmptyBorder(40, 40, 30, 40));
      content.add(name, BorderLayout.CENTER);
      content.add(progress, BorderLayout.SOUTH);

      window = new JWindow();
      window.getContentPane().add(content);
      window.pack();
      window.setLocationRelativeTo(null);
    }
    progress.setValue(done);
    window.setVisible(visible);
  }

  /**
   * Ends the start: the client cannot run, for the reason given.
   */
  public static void terminate(String reason) {
    Lib.log(100, "StartupScreen", reason);
    if (window != null) {
      window.dispose();
    }
    System.exit(1);
  }
}
