/*
 * Collects the program path, arguments and run environment for one external tool in a panel whose
 * three closing buttons each record a choice code and then dispose the panel's parent through
 * ConfigurationContext. The caller fills the fields with the setters before showing the panel and,
 * once it is closed, reads getLastUserAction and, for a save, the trimmed getters. The environment
 * combo is editable, so getRuntimeEnv can return typed text that is none of the four listed
 * environments.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.actions.DoTool;
import com.velvedex.swing.JmPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks where the program of an external tool is, its command line arguments and the environment
 * it runs in (DoTool's Native, Shell, Process Runner or Xterm). Save, Delete and Cancel close the
 * panel; getLastUserAction then tells which was chosen: 1 save, 2 delete, 0 cancel.
 */
public class ExternalToolLocatorPanel extends JmPanel {
  public static final int CANCEL = 0;
  public static final int SAVE = 1;
  public static final int DELETE = 2;

  /**
   * Starts as CANCEL, so a panel whose parent is closed without using its buttons reads as
   * cancelled; only close changes it.
   */
  int lastUserAction = CANCEL;

  JLabel nameLabel = new JLabel();
  JTextField programField = new JTextField(30);
  JTextField argumentsField = new JTextField(30);
  /**
   * The four DoTool environments are offered in this order; because the box is made editable in
   * the constructor, setRuntimeEnv can still show a string that is not among them.
   */
  JComboBox envComboBox = new JComboBox(new String[] {DoTool.TOOL_ENV_NATIVE,
      DoTool.TOOL_ENV_SHELL, DoTool.TOOL_ENV_PROC_VIEWER, DoTool.TOOL_ENV_XTERM});
  JButton browseButton = new JButton("Browse...");
  JButton saveButton = new JButton("Save");
  JButton deleteButton = new JButton("Delete");
  JButton cancelButton = new JButton("Cancel");

  public ExternalToolLocatorPanel() {
    super(new BorderLayout());
    setTabLabel("Tool");
    // Editable so the user can type an environment that is not in the list.
    envComboBox.setEditable(true);

    JPanel fields = new JPanel(new GridBagLayout());
    // Rows 0 to 2 of the grid; only the program row gets a third cell, the Browse button.
    addRow(fields, 0, "Program:", programField, browseButton);
    addRow(fields, 1, "Arguments:", argumentsField, null);
    addRow(fields, 2, "Run in:", envComboBox, null);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(saveButton);
    buttons.add(deleteButton);
    buttons.add(cancelButton);

    add(nameLabel, BorderLayout.NORTH);
    add(fields, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The chooser opens at the text already typed in the program field, and only an approved
        // choice overwrites that field, so cancelling the chooser leaves the typed path alone.
        JFileChooser chooser = new JFileChooser(programField.getText());
        if (chooser.showOpenDialog(ExternalToolLocatorPanel.this) == JFileChooser.APPROVE_OPTION)
          programField.setText(chooser.getSelectedFile().getAbsolutePath());
      }
    });
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close(SAVE);
      }
    });
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close(DELETE);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close(CANCEL);
      }
    });
  }

  /**
   * Lays one labelled row into the grid: the label in column 0 at its natural size, the field in
   * column 1 taking all spare width (weightx 1.0, filled horizontally), and the optional extra in
   * column 2; a null extra leaves column 2 empty for that row.
   */
  private void addRow(JPanel panel, int row, String label, JComponent field, JComponent extra) {
    panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
    if (extra != null)
      panel.add(extra, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 0, 0));
  }

  /**
   * The choice is stored before the parent is disposed, so it is already in place by the time the
   * dialog is gone.
   */
  void close(int action) {
    lastUserAction = action;
    ConfigurationContext.panelDisposeParent(this);
  }

  public int getLastUserAction() {
    return lastUserAction;
  }

  public void setNameOfTool(String name) {
    // The leading space keeps the text off the panel's edge, since nameLabel has no border.
    nameLabel.setText(" Tool: " + name);
  }

  public void setCurrentlyAssociatedProgram(String program) {
    programField.setText(program);
  }

  public String getCurrentlyAssociatedProgram() {
    // Trimmed, so blanks typed around the path are dropped; an empty field gives an empty string,
    // not null.
    return programField.getText().trim();
  }

  public void setCommandLineArguments(String args) {
    argumentsField.setText(args);
  }

  public String getCommandLineArguments() {
    return argumentsField.getText().trim();
  }

  public void setCommandLineArgsEditable(boolean editable) {
    argumentsField.setEditable(editable);
  }

  public void setRuntimeEnv(String env) {
    envComboBox.setSelectedItem(env);
  }

  public String getRuntimeEnv() {
    // String.valueOf turns a null selection into the text "null" instead of returning null.
    return String.valueOf(envComboBox.getSelectedItem());
  }

  public void setEnvEditable(boolean editable) {
    // Disabling the combo also blocks typing into its editable field.
    envComboBox.setEnabled(editable);
  }
}
