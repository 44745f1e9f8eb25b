/*
 * Lists an object server's procedures in a multi-select table and lets the user add, edit and
 * delete them. The inherited download connects on first use, open builds the ProcedureData on that
 * connection, and read fills the table from it. Each change path (editSQL, the external editor's
 * events, deleteSelected) ends in download and sendUpdatedMessage, so the table and other
 * listeners see the new state. Both New buttons do nothing until a connection exists, because
 * _procedureData is only made in open.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.BaseItem;
import com.velvedex.centralconfig.common.ExternalProcedureItem;
import com.velvedex.centralconfig.common.ProcedureItem;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.v3.EditExternalProcedurePanel;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.ProcedureData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The procedures of an object server. A procedure of either kind is written or changed as SQL
 * text, starting from ProcedureSQLProvider's template or from the statement that makes the chosen
 * procedure (add and edit); an external procedure can also be made and changed in
 * EditExternalProcedurePanel (add and edit 1).
 */
public class ProceduresPanel extends ObjectServerListPanel {
  /**
   * Each row holds the name, kind and parameter list, and then, beyond the three columns, the
   * ProcedureItem itself, which getObjectAtRow returns.
   */
  JmTable proceduresTable = null;

  /**
   * Null until open runs on the first successful connect; read, editSQL and drop use it without a
   * null check, so they rely on a connection having been made.
   */
  ProcedureData _procedureData = null;
  /**
   * The same instance is handed to each EditExternalProcedurePanel opened here.
   */
  ProcedureSQLProvider _sqlProvider = new ProcedureSQLProvider();

  ImageIcon addImage = IconLib.loadImageIcon("resources/scproc.png");
  ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
  ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

  JmHeaderPanel mainTitleLabel;
  JButton addButton = new JButton();
  JButton addButton1 = new JButton();
  JButton editButton = new JButton();
  JButton editButton1 = new JButton();
  JButton deleteButton = new JButton();

  public ProceduresPanel() {
    super("Procedures", "procedures");
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getTabLabel() {
    return "Procedures";
  }

  /**
   * Rebuilds every row on each call: a list of three procedures yields three rows, replacing
   * whatever the table showed before.
   */
  void read() throws SQLException {
    Vector procedures = _procedureData.getAllProcedures();
    Vector rows = new Vector();
    for (int i = 0; i < procedures.size(); i++) {
      ProcedureItem procedure = (ProcedureItem) procedures.elementAt(i);
      Vector row = new Vector(4);
      row.addElement(procedure.getName());
      row.addElement(procedure instanceof ExternalProcedureItem ? "External" : "SQL");
      row.addElement(procedure.getParameterListSQL());
      row.addElement(procedure);
      rows.add(row);
    }
    proceduresTable.setNewData(rows);
  }

  void open(Connection con) {
    // os is set by now, since connect calls setOS before open whenever the editor had no server.
    _procedureData = new ProcedureData(os.getObjectServerConnect(), con);
  }

  /**
   * Edit 1 is for one chosen external procedure only.
   */
  public void syncButtons() {
    // With 2 rows selected only Delete is enabled; with 1 external procedure both edits and Delete
    // are on; with 1 SQL procedure Edit External stays off.
    int i = proceduresTable.getTable().getSelectedRowCount();
    editButton.setEnabled(i == 1);
    editButton1.setEnabled(i == 1 && getSelectedProcedure() instanceof ExternalProcedureItem);
    deleteButton.setEnabled(i > 0);
  }

  private Object getSelectedProcedure() {
    // getSelectedRow gives the lowest selected index, so with several rows chosen only the first
    // row's procedure comes back; -1 means nothing is selected.
    int row = proceduresTable.getTable().getSelectedRow();
    return (row == -1) ? null : proceduresTable.getObjectAtRow(row);
  }

  /**
   * Shows the SQL text for editing and sends it when OK is pressed; the table is then read again.
   */
  private void editSQL(String title, String sql) {
    // The SQL goes in a 20-row, 60-column monospaced area inside a scroll pane; any choice but OK,
    // including closing the dialog, leaves the server untouched.
    JTextArea area = new JTextArea(sql, 20, 60);
    area.setFont(new Font("Monospaced", Font.PLAIN, 12));
    if (JOptionPane.showConfirmDialog(this, new JScrollPane(area), title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;

    try {
      ConfigurationContext.showWorking(true);
      // Whatever text the user leaves is sent whole to createProcedure, both for a new procedure
      // and for an edit of an existing one.
      _procedureData.createProcedure(area.getText());
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to create the procedure in the ObjectServer:",
          "ProceduresPanel.editSQL", ex);
      // Returning here skips the reload, so the table keeps its earlier rows after a failure; the
      // finally block still clears the working indicator.
      return;
    } finally {
      ConfigurationContext.showWorking(false);
    }
    download();
    sendUpdatedMessage();
  }

  private void showExternalProcedure(ExternalProcedureItem procedure, boolean existing) {
    EditExternalProcedurePanel panel = new EditExternalProcedurePanel();
    // The editor gets this panel's server, data and provider and registers this panel as its
    // listener, so the events it fires reach editorEventFired.
    panel.setOS(this.os);
    panel.setEditingExistingObject(existing);
    panel.setProcedureData(_procedureData);
    panel.setSQLProvider(_sqlProvider);
    panel.addJmEditorEventListener(this);
    panel.configureObject(procedure);
    ConfigurationContext.showTheUser(panel, existing ? "Edit External Procedure" : "New External Procedure", 8,
        false);
  }

  public void editorEventFired(JmEditorEvent e) {
    // Only ids 1 and 2 carrying an ExternalProcedureItem reload the table; any other id or
    // argument is ignored.
    if ((e.id == 1 || e.id == 2) && e.arg instanceof ExternalProcedureItem) {
      download();
      sendUpdatedMessage();
    }
  }

  /**
   * A new procedure from the template of the kind the user picks.
   */
  void addButton_actionPerformed(ActionEvent e) {
    // Without a connection there is no ProcedureData to create with, so this does nothing before
    // the first successful download.
    if (_connection == null)
      return;
    String sql = _sqlProvider.getTemplateSQL();
    if (sql.length() > 0)
      editSQL("New Procedure", sql);
  }

  void addButton1_actionPerformed(ActionEvent e) {
    if (_connection != null)
      showExternalProcedure(new ExternalProcedureItem(), false);
  }

  void editButton_actionPerformed(ActionEvent e) {
    // Either kind of procedure is edited as SQL text the provider builds from the chosen item.
    Object procedure = getSelectedProcedure();
    if (procedure != null)
      editSQL("Edit Procedure " + ((BaseItem) procedure).getName(), _sqlProvider.getEditorSQL(procedure));
  }

  void editButton1_actionPerformed(ActionEvent e) {
    Object procedure = getSelectedProcedure();
    // The instanceof test also rejects null, so nothing opens without a selection.
    if (procedure instanceof ExternalProcedureItem)
      showExternalProcedure((ExternalProcedureItem) procedure, true);
  }

  void deleteButton_actionPerformed(ActionEvent e) {
    // The rows are taken in selection order; "procedure" only names the item in the failure
    // message.
    deleteSelected(selectedObjects(proceduresTable), "procedure");
  }

  void drop(Object procedure) throws SQLException {
    // Procedures are removed by name only.
    _procedureData.removeProcedure(((BaseItem) procedure).getName());
  }

  private void jbInit() throws Exception {
    mainTitleLabel = createHeader("Procedures", "Below is a table of the SQL and external procedures",
        "resources/scproc.png");
    // Multiple-interval selection lets several procedures be deleted in one confirmation.
    proceduresTable = createTable("Procedures", ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, new ColumnData[] {
        new ColumnData("Name", 80, SwingConstants.LEFT, false),
        new ColumnData("Kind", 30, SwingConstants.LEFT, false),
        new ColumnData("Parameters", 150, SwingConstants.LEFT, false)});

    initButton(addButton, "New", addImage, "New Procedure from a template");
    initButton(addButton1, "New External", addImage, "New External Procedure");
    initButton(editButton, "Edit SQL", editImage, "Edit the Procedure's SQL");
    initButton(editButton1, "Edit External", editImage, "Edit External Procedure");
    initButton(deleteButton, "Delete", delImage, "Delete Procedures");
    addButton.addActionListener(new ProceduresPanel_addButton_actionAdapter(this));
    addButton1.addActionListener(new ProceduresPanel_addButton1_actionAdapter(this));
    editButton.addActionListener(new ProceduresPanel_editButton_actionAdapter(this));
    editButton1.addActionListener(new ProceduresPanel_editButton1_actionAdapter(this));
    deleteButton.addActionListener(new ProceduresPanel_deleteButton_actionAdapter(this));
    finishToolBar();

    this.setLayout(new BorderLayout());
    this.add(mainTitleLabel, BorderLayout.NORTH);
    this.add(proceduresTable, BorderLayout.CENTER);
    // Run once with no rows, so Edit SQL, Edit External and Delete start disabled; the New buttons
    // stay enabled but do nothing until connected.
    syncButtons();
  }
}
