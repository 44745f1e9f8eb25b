/*
 * Builds a "create table <database>.<name> <storage> (<columns>)" statement from a name field, a
 * storage combo and an editable grid of column rows, after checking the table name with
 * TableData.validateAdd and every column in buildColumnList. The statement runs on the TableData
 * connection, and only when it succeeds is the DatabaseTableItem given the table name and passed
 * on. setDataSource must supply the table and column data, and configureObject the item, before OK
 * is pressed. Any problem is shown to the user and leaves the dialog open.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.DatabaseTableItem;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.ColumnData;
import com.velvedex.objectserver.MetaData;
import com.velvedex.objectserver.TableData;
import com.velvedex.objectserver.TableMetaItem;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog panel that creates a table in a database of the object server: its name, its storage
 * kind and its columns (name, type, length and primary key flag; a table needs at least one
 * primary key column). OK creates the table, names the DatabaseTableItem it was configured with
 * after it and fires editor event 1 with that item; Cancel fires event 8 with no item.
 */
public class NewTablePanel extends DefaultEditor {
  /** Column type names by type code, as the object server numbers them. */
  static final Vector TYPES = new Vector();
  static {
    // Asks MetaData for type names by code from 0 upward until it answers "unknown", so each
    // name's index in TYPES is its type code; buildColumnList relies on this to turn a chosen name
    // back into a code with indexOf.
    for (int i = 0; !MetaData.getColumnDataTypeAsString(i).equals("unknown"); i++)
      TYPES.add(MetaData.getColumnDataTypeAsString(i));
  }
  /**
   * Whichever kind is selected is written straight into the statement after the table name.
   */
  static final String[] STORAGE_KINDS = {TableMetaItem.PERSISTENT, "virtual"};

  TableData _tableData = null;
  ColumnData _columnData = null;
  DatabaseTableItem _tableItem = null;

  JmHeaderPanel headerPanel = new JmHeaderPanel("New Table",
      "Creates a table in the database.", "resources/ctnewtable.gif");
  JTextField nameField = new JTextField(20);
  JComboBox storageComboBox = new JComboBox(STORAGE_KINDS);
  /**
   * Starts with no rows; getColumnClass makes JTable edit Length as a number and Primary Key as a
   * check box, so those cells hold an Integer and a Boolean, which buildColumnList reads.
   */
  DefaultTableModel columnsModel = new DefaultTableModel(
      new Object[] {"Column", "Type", "Length", "Primary Key"}, 0) {
    public Class getColumnClass(int column) {
      return column == 2 ? Integer.class : column == 3 ? Boolean.class : String.class;
    }
  };
  JTable columnsTable = new JTable(columnsModel);
  JButton addColumnButton = new JButton("Add Column");
  JButton removeColumnButton = new JButton("Remove Column");
  JmDialogButtons buttonPanel = new JmDialogButtons();

  public NewTablePanel() {
    try {
      jbInit();
      setTabLabel("New Table");
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("NewTablePanel.NewTablePanel", ex);
    }
  }

  /**
   * The meta data is not needed here: the column types are the object server's fixed ones.
   */
  public void setDataSource(TableData tableData, ColumnData columnData, MetaData metaData) {
    _tableData = tableData;
    _columnData = columnData;
  }

  /**
   * Takes the DatabaseTableItem to fill in; it names the database the table goes into.
   */
  public boolean configureObject(Object obj) {
    super.configureObject(obj);
    if (obj instanceof DatabaseTableItem) {
      _tableItem = (DatabaseTableItem) obj;
      headerPanel.setDetailedText("Creates a table in the database " + _tableItem.getDatabaseName() + ".");
    }
    return true;
  }

  void addColumnButton_actionPerformed(ActionEvent e) {
    // A new row has an empty name, the type at index 0, length 64 and no key; the name has to be
    // typed in before OK can pass validation of that row.
    columnsModel.addRow(new Object[] {"", TYPES.get(0), new Integer(64), Boolean.FALSE});
  }

  void removeColumnButton_actionPerformed(ActionEvent e) {
    // JTable gives the selected rows in ascending order, so they are removed from the last one
    // back: removing row 1 first would shift an old row 3 to index 2 and the wrong row would go
    // next.
    int[] rows = columnsTable.getSelectedRows();
    for (int i = rows.length - 1; i >= 0; i--)
      columnsModel.removeRow(rows[i]);
  }

  /**
   * The column list for the create statement, or null after telling the user what is wrong.
   */
  private String buildColumnList() {
    // Commits a cell still being edited so its text is in the model before the rows are read;
    // otherwise the last edit would be missed.
    if (columnsTable.isEditing())
      columnsTable.getCellEditor().stopCellEditing();

    StringBuffer list = new StringBuffer();
    // Names are stored in lower case, so "Id" and "ID" count as the same column.
    Set names = new HashSet();
    boolean hasKey = false;

    for (int row = 0; row < columnsModel.getRowCount(); row++) {
      String name = ((String) columnsModel.getValueAt(row, 0)).trim();
      String error = _columnData.validateColumnName(name);
      // The duplicate test runs only when the name itself passed validation, so the first problem
      // in a row is the one reported, and the dialog stops at the first bad row.
      if (error == null && !names.add(name.toLowerCase()))
        error = "The column " + name + " is listed more than once.";
      if (error != null) {
        ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error", error);
        return null;
      }

      // The index in TYPES is the type code, as built in the static block.
      int type = TYPES.indexOf(columnsModel.getValueAt(row, 1));
      if (list.length() > 0)
        list.append(", ");
      // Each row becomes "name type", comma-separated from the previous ones: a first row Id with
      // a key and a second row Note of type code 10 with length 64 give "Id T0 primary key, Note
      // T10(64)", T0 and T10 being the names at those indexes.
      list.append(name).append(' ').append(TYPES.get(type));
      // only char and varchar columns have a length
      if (type == 2 || type == 10)
        list.append('(').append(columnsModel.getValueAt(row, 2)).append(')');
      if (((Boolean) columnsModel.getValueAt(row, 3)).booleanValue()) {
        list.append(" primary key");
        hasKey = true;
      }
    }

    // Checked after all rows, so an empty grid also ends here and no statement is built.
    if (!hasKey) {
      ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error",
                           "The table must contain at least one primary key column.");
      return null;
    }
    return list.toString();
  }

  void okButton_actionPerformed(ActionEvent e) {
    String name = nameField.getText().trim();
    // The database comes from the configured item; the user only names the table.
    String database = _tableItem.getDatabaseName();

    try {
      String error = _tableData.validateAdd(database, name);
      if (error != null) {
        ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error", error);
        return;
      }

      // buildColumnList has already shown its message, so a null here just stops; the finally
      // block still switches the busy indicator off.
      String columns = buildColumnList();
      if (columns == null)
        return;

      // Turned on only after both checks pass; the finally block turns it off whether the
      // statement succeeds or fails.
      ConfigurationContext.showWorking(true);
      DBInteractor.executeUpdate(_tableData.getDatabaseConnection(), "create table " + database + "."
                                 + name + " " + storageComboBox.getSelectedItem() + " (" + columns + ")");
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to create the table in the ObjectServer:",
                                "NewTablePanel.okButton_actionPerformed", ex);
      // After a failed create the item is left unchanged, no event is sent and the dialog stays
      // open.
      return;
    }
    finally {
      ConfigurationContext.showWorking(false);
    }

    // Reached only after the create statement succeeded.
    _tableItem.setTableName(name);
    generateEditorEvent(1, _tableItem);
    ConfigurationContext.panelDisposeParent(this);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    generateEditorEvent(8, null);
    ConfigurationContext.panelDisposeParent(this);
  }

  private void jbInit() throws Exception {
    headerPanel.setLeftColor(Color.white);
    headerPanel.setRightColor(Color.white);

    JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    namePanel.setOpaque(false);
    namePanel.add(new JLabel("Table Name: "));
    namePanel.add(nameField);
    namePanel.add(new JLabel(" Storage: "));
    namePanel.add(storageComboBox);

    // The Type cells are edited with a combo over TYPES, so a value chosen there is always one of
    // the listed names.
    columnsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(TYPES)));
    JScrollPane columnsScroll = new JScrollPane(columnsTable);
    // Fixes the starting size of the grid area; without it the scroll pane would take the table's
    // own preferred size.
    columnsScroll.setPreferredSize(new Dimension(420, 180));

    addColumnButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addColumnButton_actionPerformed(e);
      }
    });
    removeColumnButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeColumnButton_actionPerformed(e);
      }
    });
    JPanel columnButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    columnButtons.setOpaque(false);
    columnButtons.add(addColumnButton);
    columnButtons.add(removeColumnButton);

    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setOpaque(false);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
    contentPanel.add(namePanel, BorderLayout.NORTH);
    contentPanel.add(columnsScroll, BorderLayout.CENTER);
    contentPanel.add(columnButtons, BorderLayout.SOUTH);

    buttonPanel.addActionListener(JmDialogButtons.OK, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    buttonPanel.addActionListener(JmDialogButtons.CANCEL, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });

    setShaded(true);
    setLayout(new BorderLayout());
    add(headerPanel, BorderLayout.NORTH);
    add(contentPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }
}
