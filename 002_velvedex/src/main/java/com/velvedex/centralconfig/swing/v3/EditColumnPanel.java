/*
 * Dialog panel for adding a column to an object server table or changing an existing one. The
 * caller sets the ColumnData, the database and table names and the existing column names, marks
 * the object as new or existing, and then calls configureObject with a ColumnMetaItem. OK
 * validates the entry, writes it through ColumnData, copies the result into the item, fires the
 * editor event and closes the dialog. When a check or the server call fails, the dialog stays open
 * so the user can correct the entry.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.ColumnData;
import com.velvedex.objectserver.ColumnMetaItem;
import com.velvedex.objectserver.MetaData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmNumberSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog panel that adds a column to a table of the object server, or changes one: a new column
 * gets a name, type, length (char and varchar only) and flags; an existing one keeps its name and
 * type, and only its varchar length and its hidden, no modify and no default flags change. OK
 * fires editor event 1 (added) or 2 (changed) with the column item; Cancel fires event 8 with no
 * item. Either one closes the dialog.
 */
public class EditColumnPanel extends DefaultEditor
{
  /**
   * These are compared with the combo box index, which equals the data type code because jbInit
   * adds MetaData's type names from code 0 upward.
   */
  private static final int CHAR_TYPE = 2;
  private static final int VARCHAR_TYPE = 10;

  ColumnData _columnData = null;
  ColumnMetaItem _columnItem = null;
  String _databaseName = null;
  String _tableName = null;
  /**
   * Starts empty so addColumn's uniqueness loop works without setExistingColumns; addColumn casts
   * each element, so the list must hold Strings.
   */
  Vector _existingColumns = new Vector();

  JmHeaderPanel headerPanel = new JmHeaderPanel("Column", "The definition of a table column.",
                                                "resources/ctedtcolumn.gif");
  JTextField nameField = new JTextField(20);
  JComboBox typeComboBox = new JComboBox();
  /**
   * Starts at 64, within 1 to 8192 in steps of 1; configureObject keeps the previous value when
   * the item's length is 0 or less.
   */
  JmNumberSpinner lengthSpinner = new JmNumberSpinner(64, 1, 8192, 1);
  JCheckBox primaryKeyCheckBox = new JCheckBox("Primary Key");
  JCheckBox hiddenCheckBox = new JCheckBox("Hidden");
  JCheckBox noModifyCheckBox = new JCheckBox("No Modify");
  JCheckBox noDefaultCheckBox = new JCheckBox("No Default");
  JmDialogButtons buttonPanel = new JmDialogButtons();

  public EditColumnPanel()
  {
    try
    {
      jbInit();
      setTabLabel("Column");
    }
    catch (Exception ex)
    {
      // A failing layout is logged, not thrown, so construction still succeeds with a partly built
      // panel.
      ConfigurationContext.getLogger().logSystem("EditColumnPanel.EditColumnPanel", ex);
    }
  }

  /**
   * The meta data is not needed here: the column types are the object server's fixed ones.
   */
  public void setDataSource(MetaData metaData, ColumnData columnData)
  {
    _columnData = columnData;
  }

  public void setDatabaseAndTableNames(String databaseName, String tableName)
  {
    _databaseName = databaseName;
    _tableName = tableName;
  }

  /**
   * The names of the table's columns, which a new column may not take again.
   */
  public void setExistingColumns(Vector columns)
  {
    _existingColumns = columns;
  }

  public void setPrimaryKeyEditable(boolean editable)
  {
    primaryKeyCheckBox.setEnabled(editable);
  }

  /**
   * Shows the ColumnMetaItem. Call it after setEditingExistingObject, which decides what can be
   * changed.
   */
  public boolean configureObject(Object obj)
  {
    super.configureObject(obj);

    // Any other object returns false and leaves the fields showing the previous item.
    if (!(obj instanceof ColumnMetaItem))
      return false;

    _columnItem = (ColumnMetaItem) obj;
    boolean existing = isEditingExistingObject();

    nameField.setText(_columnItem.getName() == null ? "" : _columnItem.getName());
    // A code of -1 clears the selection, and a code past the end of the list makes
    // setSelectedIndex throw IllegalArgumentException.
    typeComboBox.setSelectedIndex(_columnItem.getDataType());
    if (_columnItem.getLength() > 0)
      lengthSpinner.setValue(new Integer(_columnItem.getLength()));
    primaryKeyCheckBox.setSelected(_columnItem.getIsPrimaryKey());
    hiddenCheckBox.setSelected(_columnItem.getIsHidden());
    noModifyCheckBox.setSelected(_columnItem.getIsNoModify());
    noDefaultCheckBox.setSelected(_columnItem.getIsNoDefault());

    nameField.setEditable(!existing);
    typeComboBox.setEnabled(!existing);
    // For example, an existing char column (code 2) gets a disabled spinner, while a new char
    // column gets an enabled one.
    syncLength();
    // Uses the names from setDatabaseAndTableNames; without that call the heading ends in
    // "null.null".
    headerPanel.setHeadingText((existing ? "Edit Column " : "Add Column ") + _databaseName + "." + _tableName);
    return true;
  }

  /**
   * Only char and varchar columns have a length, and the server can change it only for varchar.
   */
  void syncLength()
  {
    int type = typeComboBox.getSelectedIndex();
    // For an existing column only varchar (10) keeps the spinner live. For a new column char (2)
    // or varchar (10) does, and any other type disables it.
    lengthSpinner.setEnabled(isEditingExistingObject() ? type == VARCHAR_TYPE
                             : type == CHAR_TYPE || type == VARCHAR_TYPE);
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    try
    {
      // showWorking(false) in the finally block clears the busy state on every exit, including
      // validation failures and exceptions.
      ConfigurationContext.showWorking(true);

      // A false result returns before the event and the close, so the dialog stays open for
      // another try; validation failures have already shown their message.
      if (isEditingExistingObject() ? !alterColumn() : !addColumn())
        return;
    }
    catch (SQLException ex)
    {
      // SQL errors show the server's message, while other exceptions are only logged; both keep
      // the dialog open.
      DBInteractor.showSQLError("Failed to change the column in the ObjectServer:",
                                "EditColumnPanel.okButton_actionPerformed", ex);
      return;
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem("EditColumnPanel.okButton_actionPerformed", ex);
      return;
    }
    finally
    {
      ConfigurationContext.showWorking(false);
    }

    // Event 2 means a changed column and 1 an added one; the item now holds the saved values.
    generateEditorEvent(isEditingExistingObject() ? 2 : 1, _columnItem);
    ConfigurationContext.panelDisposeParent(this);
  }

  private boolean addColumn() throws SQLException
  {
    String name = nameField.getText().trim();

    // Case is ignored, so "Name" clashes with an existing "name".
    for (int i = 0; i < _existingColumns.size(); i++)
    {
      if (name.equalsIgnoreCase((String) _existingColumns.get(i)))
      {
        ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error",
                             "A column with this name already exists.  Please enter a unique name.");
        return false;
      }
    }

    String error = _columnData.validateAdd(_databaseName, _tableName, name);
    if (error != null)
    {
      ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error", error);
      return false;
    }

    _columnItem.setName(name);
    _columnItem.setDataType(typeComboBox.getSelectedIndex());
    _columnItem.setLength(lengthSpinner.getValueAsInt());
    _columnItem.setIsPrimaryKey(primaryKeyCheckBox.isSelected());
    setFlagsFromControls();

    return _columnData.addColumn(_databaseName, _tableName, _columnItem);
  }

  /**
   * Sends only what changed.
   */
  private boolean alterColumn() throws Exception
  {
    Integer size = null;
    // Length is sent only when the spinner is live and its value differs: a column of length 64
    // set to 128 sends 128, and one left at 64 sends null.
    if (lengthSpinner.isEnabled() && lengthSpinner.getValueAsInt() != _columnItem.getLength())
      size = new Integer(lengthSpinner.getValueAsInt());

    // Each flag argument is null when unchanged, so the server call touches only what the user
    // altered; the current name identifies the column.
    if (!_columnData.alterColumn(_databaseName, _tableName, _columnItem.getName(), size,
                                 changed(hiddenCheckBox, _columnItem.getIsHidden()),
                                 changed(noModifyCheckBox, _columnItem.getIsNoModify()),
                                 changed(noDefaultCheckBox, _columnItem.getIsNoDefault())))
      return false;

    // The item is updated only after the server accepts the change, so it still matches the table
    // when the call returns false or throws.
    if (size != null)
      _columnItem.setLength(size.intValue());
    setFlagsFromControls();
    return true;
  }

  /**
   * The box's state when it differs from the column's, otherwise null.
   */
  private Boolean changed(JCheckBox box, boolean current)
  {
    // With the box ticked and the column not hidden this gives TRUE; with the box ticked and the
    // column already hidden it gives null.
    return box.isSelected() == current ? null : Boolean.valueOf(box.isSelected());
  }

  private void setFlagsFromControls()
  {
    _columnItem.setIsHidden(hiddenCheckBox.isSelected());
    _columnItem.setIsNoModify(noModifyCheckBox.isSelected());
    _columnItem.setIsNoDefault(noDefaultCheckBox.isSelected());
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    generateEditorEvent(8, null);
    ConfigurationContext.panelDisposeParent(this);
  }

  private void jbInit() throws Exception
  {
    headerPanel.setLeftColor(Color.white);
    headerPanel.setRightColor(Color.white);

    // Adds type names from code 0 until MetaData answers "unknown", so each item's index equals
    // its type code; the loop needs MetaData to return "unknown" past the last type.
    for (int i = 0; !MetaData.getColumnDataTypeAsString(i).equals("unknown"); i++)
      typeComboBox.addItem(MetaData.getColumnDataTypeAsString(i));
    typeComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        syncLength();
      }
    });

    JPanel contentPanel = new JPanel(new GridBagLayout());
    contentPanel.setOpaque(false);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    addRow(contentPanel, 0, "Name: ", nameField);
    addRow(contentPanel, 1, "Type: ", typeComboBox);
    addRow(contentPanel, 2, "Length: ", lengthSpinner);

    JPanel flagsPanel = new JPanel(new GridBagLayout());
    flagsPanel.setOpaque(false);
    JCheckBox[] flags = {primaryKeyCheckBox, hiddenCheckBox, noModifyCheckBox, noDefaultCheckBox};
    for (int i = 0; i < flags.length; i++)
    {
      flags[i].setOpaque(false);
      // Lays the four boxes out two per row, with i % 2 as the column and i / 2 as the row:
      // Primary Key and Hidden share row 0, and No Modify and No Default share row 1.
      flagsPanel.add(flags[i], new GridBagConstraints(i % 2, i / 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE, new Insets(2, 0, 2, 8), 0, 0));
    }
    contentPanel.add(flagsPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));

    buttonPanel.addActionListener(JmDialogButtons.OK, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });
    buttonPanel.addActionListener(JmDialogButtons.CANCEL, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButton_actionPerformed(e);
      }
    });

    setShaded(true);
    setLayout(new BorderLayout());
    add(headerPanel, BorderLayout.NORTH);
    add(contentPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  private void addRow(JPanel panel, int row, String label, java.awt.Component field)
  {
    // The label sits in column 0 with no horizontal weight and the field in column 1 with weight
    // 1.0, so widening the dialog stretches only the fields.
    panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
  }
}
