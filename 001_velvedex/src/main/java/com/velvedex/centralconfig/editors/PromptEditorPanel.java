/*
 * Edits one tool prompt in a dialog. setOS and setEditingExistingObject must be called before
 * configureObject, which reads the server's metadata, locks the name of an existing prompt and
 * fills the fields. The database, table and column boxes cascade through their action listeners,
 * each refilling the next. OK validates, builds a fresh PromptItem holding only the fields its
 * type uses, saves it through the PromptData given by setPromptData and disposes the dialog.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.PromptItem;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.PromptData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The dialog of a tool prompt: its name, the text asked, its type and what the type needs: the
 * options of a fixed choice, the file a lookup reads, or the database, table and column of a
 * dynamic choice. Only the controls of the chosen type are enabled. OK saves the prompt and fires
 * event 1 (new) or 2 (edited) with it; Cancel fires 8.
 */
public class PromptEditorPanel extends DefaultEditor {
  /**
   * Set by setPromptData before OK is pressed; okButton adds or updates the prompt through it.
   */
  PromptData _promptData = null;

  JmHeaderPanel mainTitleLabel = null;
  JPanel contentPanel = new JPanel(new GridBagLayout());
  JTextField jName = new JTextField(24);
  JTextField jPrompt = new JTextField(24);
  /**
   * The combo box index is the prompt type: configureObject selects by getPromptType and okButton
   * stores getSelectedIndex, so PromptItem.TYPES must list the types in the order of their numeric
   * values.
   */
  JComboBox typeComboBox = new JComboBox(PromptItem.TYPES);
  DefaultListModel optionsModel = new DefaultListModel();
  JList optionsList = new JList(optionsModel);
  JButton newOptionButton = new JButton("New...");
  JButton editOptionButton = new JButton("Edit...");
  JButton deleteOptionButton = new JButton("Delete");
  JTextField jFile = new JTextField(24);
  JButton browseButton = new JButton("Browse...");
  JComboBox databaseComboBox = new JComboBox();
  JComboBox tableComboBox = new JComboBox();
  JComboBox columnComboBox = new JComboBox();
  JmDialogButtons buttonPanel = new JmDialogButtons();
  /**
   * Next free grid row for addRow, which places a label and a field on it and then advances it.
   */
  int rows = 0;

  public PromptEditorPanel() {
    try {
      jbInit();
      setTabLabel("Prompt");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setPromptData(PromptData promptData) {
    _promptData = promptData;
  }

  /**
   * Shows the prompt; the name of an existing one cannot be changed. The database list comes from
   * the server's metadata.
   */
  public boolean configureObject(Object obj) {
    // Anything but a PromptItem leaves every field unchanged and reports false.
    if (!(obj instanceof PromptItem))
      return false;

    PromptItem prompt = (PromptItem) obj;
    jName.setText(prompt.getPromptName());
    // Locking the field keeps an edit from renaming the prompt, since okButton builds the saved
    // item's name from this field.
    jName.setEditable(!isEditingExistingObject());
    jPrompt.setText(prompt.getPrompt());
    optionsModel.clear();
    for (int i = 0; i < prompt.getOptions().size(); i++)
      optionsModel.addElement(prompt.getOptions().elementAt(i));
    jFile.setText(prompt.getFile());

    // Cleared first so that calling configureObject again does not add the databases twice.
    databaseComboBox.removeAllItems();
    String[] databases = os.getMetaData().getCachedDatabases();
    for (int i = 0; i < databases.length; i++)
      databaseComboBox.addItem(databases[i]);
    // Only a prompt with a database set picks one; the order database, table, column matters
    // because each box's listener refills the next box before the next call chooses from it.
    if (prompt.getDatabase().length() > 0) {
      databaseComboBox.setSelectedItem(prompt.getDatabase());
      tableComboBox.setSelectedItem(prompt.getTable());
      columnComboBox.setSelectedItem(prompt.getColumn());
    }
    typeComboBox.setSelectedIndex(prompt.getPromptType());
    // The direct call sets the enabled controls for the prompt's type, with null as the unused
    // event.
    typeComboBox_actionPerformed(null);
    return true;
  }

  /**
   * Enables the options for a fixed choice, the file for a lookup and the column for a dynamic
   * choice.
   */
  void typeComboBox_actionPerformed(ActionEvent e) {
    // With a lookup, only the file field and Browse are enabled and the other seven controls go
    // off; a type matching none of the three constants disables all nine.
    int type = typeComboBox.getSelectedIndex();
    boolean options = type == PromptItem.FIXED_CHOICE;
    boolean file = type == PromptItem.LOOKUP;
    boolean column = type == PromptItem.DYNAMIC_CHOICE;
    optionsList.setEnabled(options);
    newOptionButton.setEnabled(options);
    editOptionButton.setEnabled(options);
    deleteOptionButton.setEnabled(options);
    jFile.setEnabled(file);
    browseButton.setEnabled(file);
    databaseComboBox.setEnabled(column);
    tableComboBox.setEnabled(column);
    columnComboBox.setEnabled(column);
  }

  void databaseComboBox_actionPerformed(ActionEvent e) {
    // The tables are emptied before the null check, so a cleared database leaves no tables from
    // the one chosen before.
    tableComboBox.removeAllItems();
    if (databaseComboBox.getSelectedItem() == null)
      return;
    // The selected item's toString is the database name passed to the metadata.
    String[] tables = os.getMetaData().getCachedTables(databaseComboBox.getSelectedItem().toString());
    for (int i = 0; i < tables.length; i++)
      tableComboBox.addItem(tables[i]);
  }

  void tableComboBox_actionPerformed(ActionEvent e) {
    columnComboBox.removeAllItems();
    // Both boxes need a selection; while the tables are being refilled the table box can be empty,
    // and then the columns stay empty too.
    if (databaseComboBox.getSelectedItem() == null || tableComboBox.getSelectedItem() == null)
      return;
    String[] columns = os.getMetaData().getCachedColumns(databaseComboBox.getSelectedItem().toString(),
        tableComboBox.getSelectedItem().toString());
    for (int i = 0; i < columns.length; i++)
      columnComboBox.addItem(columns[i]);
  }

  void newOptionButton_actionPerformed(ActionEvent e) {
    String option = ShowDialog.getInput(ConfigurationContext.getApplicationFrame(), "New Option",
        "Enter the option:");
    // A null or blank result adds nothing; the option is stored trimmed, so "  low " becomes
    // "low".
    if (option != null && option.trim().length() > 0)
      optionsModel.addElement(option.trim());
  }

  void editOptionButton_actionPerformed(ActionEvent e) {
    int i = optionsList.getSelectedIndex();
    // Needs a selection; with several chosen, getSelectedIndex gives the lowest, and the input
    // dialog starts from that option's current text.
    if (i == -1)
      return;
    String option = ShowDialog.getInput(ConfigurationContext.getApplicationFrame(), "Edit Option",
        "Enter the option:", (String) optionsModel.elementAt(i));
    if (option != null && option.trim().length() > 0)
      optionsModel.setElementAt(option.trim(), i);
  }

  void deleteOptionButton_actionPerformed(ActionEvent e) {
    int[] selected = optionsList.getSelectedIndices();
    // Removing from the highest index down keeps the lower indices valid: with 1 and 3 selected, 3
    // goes first and then 1, whereas removing 1 first would shift the old 3 to 2.
    for (int i = selected.length - 1; i >= 0; i--)
      optionsModel.removeElementAt(selected[i]);
  }

  /**
   * Chooses the file a lookup prompt reads its choices from.
   */
  void browseButton_actionPerformed(ActionEvent e) {
    // The field's text is taken as the chooser's starting directory path.
    JFileChooser chooser = new JFileChooser(jFile.getText());
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      jFile.setText(chooser.getSelectedFile().getPath());
  }

  /**
   * Checks the name and what the type needs, saves the prompt and closes the dialog.
   */
  void okButton_actionPerformed(ActionEvent e) {
    int type = typeComboBox.getSelectedIndex();
    String name = jName.getText().trim();
    String error = null;
    // The name, already trimmed, must be a letter followed by letters, digits or underscores, so
    // "Sev_2" passes while "2sev" and "sev-2" fail; checking stops at the first failing rule, and
    // only the chosen type's own requirement is checked.
    if (!name.matches("[A-Za-z][A-Za-z0-9_]*"))
      error = "The prompt name must start with a letter and hold only letters, digits and underscores.";
    else if (type == PromptItem.FIXED_CHOICE && optionsModel.isEmpty())
      error = "A fixed choice needs at least one option.";
    else if (type == PromptItem.LOOKUP && jFile.getText().trim().length() == 0)
      error = "A lookup needs the file it reads.";
    else if (type == PromptItem.DYNAMIC_CHOICE && columnComboBox.getSelectedItem() == null)
      error = "A dynamic choice needs a column.";
    if (error != null) {
      ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error", error);
      return;
    }

    PromptItem prompt = new PromptItem();
    prompt.setPromptName(name);
    prompt.setPrompt(jPrompt.getText());
    prompt.setPromptType(type);
    if (type == PromptItem.FIXED_CHOICE)
      prompt.setOptions(new Vector(Collections.list(optionsModel.elements())));
    if (type == PromptItem.LOOKUP)
      prompt.setFile(jFile.getText().trim());
    if (type == PromptItem.DYNAMIC_CHOICE) {
      // The database, table and column are stored as the names the boxes show.
      prompt.setDatabase(databaseComboBox.getSelectedItem().toString());
      prompt.setTable(tableComboBox.getSelectedItem().toString());
      prompt.setColumn(columnComboBox.getSelectedItem().toString());
    }

    try {
      // The editing flag picks update or add; on an SQL failure the error is shown and the dialog
      // stays open with the user's input.
      if (isEditingExistingObject())
        _promptData.updatePrompt(prompt);
      else
        _promptData.addPrompt(prompt);
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to save the prompt in the ObjectServer:",
          "PromptEditorPanel.okButton_actionPerformed", ex);
      return;
    }
    // The event carries the newly built PromptItem, not the object given to configureObject;
    // PromptsEditorPanel reloads on ids 1 and 2.
    generateEditorEvent(isEditingExistingObject() ? 2 : 1, prompt);
    ConfigurationContext.panelDisposeParent(this);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    // Cancel fires 8 with no argument and saves nothing.
    generateEditorEvent(8, null);
    ConfigurationContext.panelDisposeParent(this);
  }

  private void addRow(String label, JComponent component) {
    // Column 0 holds the label at its natural size; column 1 takes all extra width (weightx 1.0)
    // and stretches horizontally, with 3 pixels above and below each row and 8 between label and
    // field.
    contentPanel.add(new JLabel(label), new GridBagConstraints(0, rows, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 8), 0, 0));
    contentPanel.add(component, new GridBagConstraints(1, rows, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
    rows++;
  }

  private void jbInit() throws Exception {
    mainTitleLabel = new JmHeaderPanel("Prompt", "A value a tool asks for when it is run.",
        "resources/scprompt.png");
    mainTitleLabel.setLeftColor(Color.white);
    mainTitleLabel.setRightColor(Color.white);
    mainTitleLabel.setOpaque(true);

    optionsList.setVisibleRowCount(5);
    // Three equal rows with a 2-pixel gap stack the option buttons beside the list.
    JPanel optionButtons = new JPanel(new GridLayout(3, 1, 0, 2));
    optionButtons.add(newOptionButton);
    optionButtons.add(editOptionButton);
    optionButtons.add(deleteOptionButton);
    JPanel optionsPanel = new JPanel(new BorderLayout(4, 0));
    optionsPanel.add(new JScrollPane(optionsList), BorderLayout.CENTER);
    optionsPanel.add(optionButtons, BorderLayout.EAST);
    JPanel filePanel = new JPanel(new BorderLayout(4, 0));
    filePanel.add(jFile, BorderLayout.CENTER);
    filePanel.add(browseButton, BorderLayout.EAST);

    contentPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    // Rows are numbered in call order, 0 for Name through 7 for Column.
    addRow("Name:", jName);
    addRow("Prompt:", jPrompt);
    addRow("Type:", typeComboBox);
    addRow("Options:", optionsPanel);
    addRow("File:", filePanel);
    addRow("Database:", databaseComboBox);
    addRow("Table:", tableComboBox);
    addRow("Column:", columnComboBox);

    typeComboBox.addActionListener(new PromptEditorPanel_typeComboBox_actionAdapter(this));
    databaseComboBox.addActionListener(new PromptEditorPanel_databaseComboBox_actionAdapter(this));
    tableComboBox.addActionListener(new PromptEditorPanel_tableComboBox_actionAdapter(this));
    newOptionButton.addActionListener(new PromptEditorPanel_newOptionButton_actionAdapter(this));
    editOptionButton.addActionListener(new PromptEditorPanel_editOptionButton_actionAdapter(this));
    deleteOptionButton.addActionListener(new PromptEditorPanel_deleteOptionButton_actionAdapter(this));
    browseButton.addActionListener(new PromptEditorPanel_browseButton_actionAdapter(this));
    buttonPanel.addActionListener(1, new PromptEditorPanel_okButton_actionAdapter(this));
    buttonPanel.addActionListener(4, new PromptEditorPanel_cancelButton_actionAdapter(this));

    this.setLayout(new BorderLayout());
    this.add(mainTitleLabel, BorderLayout.NORTH);
    this.add(contentPanel, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.SOUTH);
  }
}
