/*
 * Builds a dialog that shows values in a JmJList inside a scroll pane, with a prompt label above
 * and OK and Cancel buttons below. The five-argument constructor lays the dialog out, fills the
 * list, sets the prompt and shows it. The three-argument constructor only lays it out, leaving
 * setValues and setVisible to the caller. Each button, through its adapter class, stores its
 * outcome in the static mode field and disposes the dialog. getSelectedValues then reads the
 * checked entries from the list.
 */
package com.velvedex.centralconfig.util;

import com.velvedex.swing.JmJList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListSelectionDialog extends JDialog {
  JPanel        panel1        = new JPanel();
  JPanel        jPanel1       = new JPanel();
  JButton       jButton1      = new JButton();
  JButton       jButton2      = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout  borderLayout1 = new BorderLayout();
  JPanel        jPanel2       = new JPanel();
  JScrollPane   jScrollPane1  = new JScrollPane();
  JLabel        prompt        = new JLabel();
  BorderLayout  borderLayout2 = new BorderLayout();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  /**
   * Each dialog has its own list, so values and checked state set through one dialog stay with it.
   */
  JmJList jList1 = new JmJList();
  /**
   * Outcome codes written to mode; mode starts at 0, which equals CANCELLED.
   */
  private int CANCELLED = 0;
  private int OKED = 1;

  /**
   * Static, so every instance shares it and it holds the outcome of whichever dialog set it last.
   */
  public static int mode = 0;

  public ListSelectionDialog(Frame owner,
                             String title,
                             boolean modal,
                             String promptText,
                             Object[] values) {

    super(owner, title, modal);

    try {
      jbInit();
      // pack runs before setValues, so the window is sized from the empty list and is not packed
      // again after the values are added.
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    setValues(values);

    prompt.setText(promptText);
    // For a modal dialog this call blocks until OK or Cancel disposes it, so the constructor
    // returns only after the choice is made.
    setVisible(true);

  }

  public ListSelectionDialog(Frame owner,
                             String title,
                             boolean modal) {

    super(owner, title, modal);

    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void setValues(Object[] values) {
    jList1.removeAll();
    // Each value is turned into a string by concatenation, so a null element is added as the text
    // null; a null array throws NullPointerException.
    for (int i = 0; i < values.length; i++)
      jList1.addObject(values[i] + "", true);
  }

  public Object[] getSelectedValues() {
    return jList1.getCheckedSelection();
  }

  public ListSelectionDialog() {
    this(null, "", false);
  }

  private void jbInit() throws Exception {

    // Resets the shared outcome each time a dialog is built, so a dialog closed without pressing
    // OK leaves mode at CANCELLED.
    mode = CANCELLED;
    panel1.setLayout(borderLayout1);

    jButton1.setMnemonic('O');
    jButton1.setText("OK");
    jButton1.addActionListener(new ListSelectionDialog_jButton1_actionAdapter(this));
    jButton2.setMnemonic('C');
    jButton2.setText("Cancel");
    jButton2.addActionListener(new ListSelectionDialog_jButton2_actionAdapter(this));
    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setOpaque(true);
    prompt.setText("Selection:");
    jPanel2.setLayout(borderLayout2);
    jLabel2.setText(" ");
    jLabel3.setText(" ");
    jList1.setBackground(Color.lightGray);
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jButton2,
                new GridBagConstraints(1,
                                       0,
                                       1,
                                       1,
                                       0.0,
                                       0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(7, 0, 5, 19),
                                       0,
                                       0));
    // OK sits in column 0 with a 235-pixel left inset and Cancel in column 1 with a 19-pixel right
    // inset, so the pair has a wide gap on its left.
    jPanel1.add(jButton1,
                new GridBagConstraints(0,
                                       0,
                                       1,
                                       1,
                                       0.0,
                                       0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(7, 235, 5, 0),
                                       0,
                                       0));
    panel1.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);

    jScrollPane1.getViewport().add(jList1, null);
    // The single-space labels on the east and west sides act as narrow margins beside the list.
    jPanel2.add(jLabel3, BorderLayout.EAST);
    panel1.add(prompt, BorderLayout.NORTH);
    panel1.add(jLabel2, BorderLayout.WEST);

  }

  void jButton2_actionPerformed(ActionEvent e) {
    mode = CANCELLED;
    dispose();
  }

  void jButton1_actionPerformed(ActionEvent e) {
    mode = OKED;
    dispose();
  }

}
