/*
 * Fills a grid of text fields from a destination context and, on Apply, parses them back into it.
 * setObject has to come first, because it both stores the object and fills the fields.
 * updateObject then parses the fields and stores them into that stored object. The button handler
 * turns a failed update into an error dialog, and terminate drops the object.
 */
package com.velvedex.common.repository.ui;

import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicDestinationContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a BasicDestinationContext: the host address, the root directory URL, the transfer time
 * and the repeat value. Apply writes the fields back to the object.
 */
public class BasicDestinationContextEditor extends AbstractEditor {
  JPanel panel = new JPanel(new GridBagLayout());
  JTextField addressField = new JTextField(20);
  JTextField rootField = new JTextField(20);
  JTextField timeField = new JTextField(20);
  JTextField repeatField = new JTextField(6);
  JButton applyButton = new JButton("Apply");
  /**
   * The same locale-dependent date-time format both shows and parses the transfer time, so a time
   * shown by setObject parses back unchanged. The error message also uses it to show the current
   * time as an example.
   */
  DateFormat dateFormat = DateFormat.getDateTimeInstance();

  public BasicDestinationContextEditor() {
    try {
      // If building the panel fails, the trace is printed and the constructor still returns,
      // leaving a partly built editor.
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    applyButton.setMnemonic('A');
    applyButton.addActionListener(new BasicDestinationContextEditor_applyButton_actionAdapter(this));
    addRow(0, "Address: ", addressField);
    addRow(1, "Root Directory: ", rootField);
    addRow(2, "Transfer Time: ", timeField);
    addRow(3, "Repeat: ", repeatField);
    // Apply sits in the field column (x 1), on row 4 under the four rows, aligned to the right.
    panel.add(applyButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 4, 4, 4), 0, 0));
  }

  /**
   * The label cell has no weight, while the field has weightx 1.0 and fills horizontally, so only
   * the field column grows when the panel widens.
   */
  private void addRow(int row, String label, JTextField field) {
    panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
  }

  public void setObject(Object o) throws IllegalArgumentException {
    // instanceof is false for null, so a null argument is rejected here too.
    if (!(o instanceof BasicDestinationContext))
      throw new IllegalArgumentException("Not a BasicDestinationContext: " + o);
    object = o;
    BasicDestinationContext dc = (BasicDestinationContext) o;
    addressField.setText(dc.getInetAddress());
    // A missing root directory shows as an empty field.
    rootField.setText(dc.getRootDirectory() == null ? "" : dc.getRootDirectory().toExternalForm());
    timeField.setText(dateFormat.format(dc.getTransferTime()));
    repeatField.setText(Integer.toString(dc.getRepeatative()));
  }

  /**
   * All fields are parsed before any is stored, so a bad URL, time or number leaves the object
   * unchanged and returns false.
   */
  public boolean updateObject() {
    // Relies on setObject having stored a BasicDestinationContext first.
    BasicDestinationContext dc = (BasicDestinationContext) object;
    try {
      // An empty field gives a MalformedURLException. So a context loaded with no root directory
      // cannot be saved until a URL is typed.
      URL root = new URL(rootField.getText().trim());
      Date time = dateFormat.parse(timeField.getText().trim());
      // For example "3" gives 3, while "3.5", "" or "three" throw and make the method return
      // false.
      int repeat = Integer.parseInt(repeatField.getText().trim());
      // The address is not checked; it is only trimmed before it is stored.
      dc.setInetAddress(addressField.getText().trim());
      dc.setRootDirectory(root);
      dc.setTransferTime(time);
      dc.setRepeatative(repeat);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  public boolean terminate() {
    object = null;
    return true;
  }

  public Object getVisualComponent() {
    return panel;
  }

  void applyButton_actionPerformed(ActionEvent e) {
    // A successful apply shows nothing, and a failed one leaves the object as it was.
    if (!updateObject())
      ShowDialog.showError(null, "Destination",
          "The root directory must be a URL, the transfer time a date and time like " +
          dateFormat.format(new Date()) + " and the repeat value a whole number.");
  }
}
