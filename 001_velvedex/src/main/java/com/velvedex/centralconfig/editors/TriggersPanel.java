/*
 * Lists every trigger of an object server, of the database, signal and temporal kinds, in one
 * table, and lets the user create, edit and delete them. open builds one data object per kind on
 * the same connection and hands all three to a shared TriggerSQLProvider; read merges their lists
 * into rows. kindOf maps a trigger to 0, 1 or 2, which picks the Kind column text from KINDS and
 * also picks the edit dialog and data object in showTrigger. Dialogs report saves back through
 * editorEventFired, which reloads the table and sends an update message.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.BaseTriggerItem;
import com.velvedex.centralconfig.common.DatabaseTriggerItem;
import com.velvedex.centralconfig.common.SignalTriggerItem;
import com.velvedex.centralconfig.common.TemporalTriggerItem;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.v3.EditDatabaseTriggerPanel;
import com.velvedex.centralconfig.swing.v3.EditSignalTriggerPanel;
import com.velvedex.centralconfig.swing.v3.EditTemporalTriggerPanel;
import com.velvedex.centralconfig.swing.v3.EditTriggerPanel;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.DatabaseTriggerData;
import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.objectserver.SignalTriggerData;
import com.velvedex.objectserver.TemporalTriggerData;
import com.velvedex.objectserver.TriggerData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The triggers of an object server in a table ordered by group: database, signal and temporal
 * triggers, each made, edited and deleted through its own dialog.
 */
public class TriggersPanel
    extends ObjectServerListPanel {
  /**
   * Indexed by kindOf: 0 database, 1 signal, 2 temporal.
   */
  static final String[] KINDS = {"Database", "Signal", "Temporal"};

  JmTable triggersTable = null;

  DatabaseTriggerData _databaseTriggerData = null;
  SignalTriggerData _signalTriggerData = null;
  TemporalTriggerData _temporalTriggerData = null;
  /**
   * One provider, created with the panel and refilled by every open, serves all trigger dialogs.
   */
  TriggerSQLProvider _sqlProvider = new TriggerSQLProvider();

  ImageIcon addImage = IconLib.loadImageIcon("resources/snewtrigger1.png");
  ImageIcon editImage = IconLib.loadImageIcon("resources/Edit24.gif");
  ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");

  JmHeaderPanel mainTitleLabel;
  JButton addDatabaseButton = new JButton();
  JButton addSignalButton = new JButton();
  JButton addTemporalButton = new JButton();
  JButton editButton = new JButton();
  JButton deleteButton = new JButton();

  public TriggersPanel() {
    super("Triggers", "triggers");
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getTabLabel() {
    return "Triggers";
  }

  /**
   * Reads every trigger of the three kinds; the table orders them by group.
   */
  void read() throws SQLException {
    // The signal and temporal lists are appended onto the vector the database data returns, so
    // rows come out database first, then signal, then temporal.
    Vector triggers = _databaseTriggerData.getAllTriggers();
    triggers.addAll(_signalTriggerData.getAllTriggers());
    triggers.addAll(_temporalTriggerData.getAllTriggers());

    Vector rows = new Vector();
    for (int i = 0; i < triggers.size(); i++) {
      // Each element is cast to BaseTriggerItem; an element of another type would throw
      // ClassCastException here.
      rows.add(createDataRow( (BaseTriggerItem) triggers.elementAt(i)));
    }
    triggersTable.setNewData(rows);
  }

  void open(Connection con) {
    // All three data objects share the server handle and the one connection given.
    ObjectServerConnect osConnect = os.getObjectServerConnect();
    _signalTriggerData = new SignalTriggerData(osConnect, con);
    _temporalTriggerData = new TemporalTriggerData(osConnect, con);
    _databaseTriggerData = new DatabaseTriggerData(osConnect, con);
    _sqlProvider.setDatabaseTriggerData(_databaseTriggerData);
    _sqlProvider.setSignalTriggerData(_signalTriggerData);
    _sqlProvider.setTemporalTriggerData(_temporalTriggerData);
  }

  /**
   * Edit needs exactly one selected trigger, delete at least one.
   */
  public void syncButtons() {
    int i = triggersTable.getTable().getSelectedRowCount();
    editButton.setEnabled(i == 1);
    deleteButton.setEnabled(i > 0);
  }

  private Vector createDataRow(BaseTriggerItem trigger) {
    // Seven elements for six columns: group, name, kind, enabled, priority and comment, then the
    // trigger itself as the row's object for getObjectAtRow.
    Vector row = new Vector(7);
    row.addElement(trigger.getTriggerGroup());
    row.addElement(trigger.getTriggerName());
    // A signal trigger, for example, gives kindOf 1 and so the text "Signal".
    row.addElement(KINDS[kindOf(trigger)]);
    row.addElement(trigger.isEnabled() ? Boolean.TRUE : Boolean.FALSE);
    row.addElement(new Integer(trigger.getPriority()));
    row.addElement(trigger.getComment());
    row.addElement(trigger);
    return row;
  }

  /**
   * Signal is tested before temporal; anything that is neither, database items included, counts as
   * 0.
   */
  private static int kindOf(BaseTriggerItem trigger) {
    if (trigger instanceof SignalTriggerItem) {
      return 1;
    }
    if (trigger instanceof TemporalTriggerItem) {
      return 2;
    }
    return 0;
  }

  /**
   * Opens the trigger's dialog; its event 1 or 2 reloads the table.
   */
  private void showTrigger(BaseTriggerItem trigger, boolean existing) {
    EditTriggerPanel panel = null;
    TriggerData data = null;
    // The same kind number chooses the matching dialog and data object; kind 0 falls to default,
    // the database pair.
    switch (kindOf(trigger)) {
      case 1:
        panel = new EditSignalTriggerPanel();
        data = _signalTriggerData;
        break;
      case 2:
        panel = new EditTemporalTriggerPanel();
        data = _temporalTriggerData;
        break;
      default:
        panel = new EditDatabaseTriggerPanel();
        data = _databaseTriggerData;
    }
    panel.setOS(this.os);
    panel.setEditingExistingObject(existing);
    panel.setTriggerData(data);
    // Every dialog gets the shared SQL provider, which holds all three data objects.
    panel.setSQLProvider(_sqlProvider);
    panel.addJmEditorEventListener(this);
    // The dialog is shown only when the panel accepts the trigger; its title is "New " or "Edit "
    // before the panel's own tab label.
    if (panel.configureObject(trigger)) {
      ConfigurationContext.showTheUser(panel, (existing ? "Edit " : "New ") + panel.getTabLabel(), 8, false);
    }
  }

  public void editorEventFired(JmEditorEvent e) {
    // Only ids 1 and 2 carrying a trigger cause the full reload; other events are ignored.
    if ( (e.id == 1 || e.id == 2) && e.arg instanceof BaseTriggerItem) {
      download();
      sendUpdatedMessage();
    }
  }

  void addDatabaseButton_actionPerformed(ActionEvent e) {
    // Each add button gives its dialog a fresh item of its own kind, and only while a connection
    // is open.
    if (_connection != null) {
      showTrigger(new DatabaseTriggerItem(), false);
    }
  }

  void addSignalButton_actionPerformed(ActionEvent e) {
    if (_connection != null) {
      showTrigger(new SignalTriggerItem(), false);
    }
  }

  void addTemporalButton_actionPerformed(ActionEvent e) {
    if (_connection != null) {
      showTrigger(new TemporalTriggerItem(), false);
    }
  }

  void editButton_actionPerformed(ActionEvent e) {
    // With several rows selected, Edit opens the first one; syncButtons enables the button only
    // when exactly one row is selected.
    int row = triggersTable.getTable().getSelectedRow();
    if (row == -1) {
      return;
    }
    showTrigger( (BaseTriggerItem) triggersTable.getObjectAtRow(row), true);
  }

  void deleteButton_actionPerformed(ActionEvent e) {
    deleteSelected(selectedObjects(triggersTable), "trigger");
  }

  void drop(Object trigger) throws SQLException {
    // The trigger is removed by its name alone.
    _databaseTriggerData.removeTrigger( ((BaseTriggerItem) trigger).getTriggerName());
  }

  private void jbInit() throws Exception {
    mainTitleLabel = createHeader("Triggers",
                                  "Below is a table of the triggers, by group",
                                  "resources/snewtrigger1.png");
    // Column order must match the first six elements of createDataRow.
    triggersTable = createTable("Triggers", ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, new ColumnData[] {
        new ColumnData("Group", 60, SwingConstants.LEFT, false),
        new ColumnData("Name", 80, SwingConstants.LEFT, false),
        new ColumnData("Kind", 40, SwingConstants.LEFT, false),
        new ColumnData("Enabled", 25, SwingConstants.LEFT, false),
        new ColumnData("Priority", 25, SwingConstants.LEFT, false),
        new ColumnData("Comment", 120, SwingConstants.LEFT, false)});

    // The three add buttons share one icon and differ only in text and tooltip.
    initButton(addDatabaseButton, "Database", addImage, "New Database Trigger");
    initButton(addSignalButton, "Signal", addImage, "New Signal Trigger");
    initButton(addTemporalButton, "Temporal", addImage, "New Temporal Trigger");
    initButton(editButton, "Edit", editImage, "Edit Trigger");
    initButton(deleteButton, "Delete", delImage, "Delete Triggers");
    addDatabaseButton.addActionListener(new TriggersPanel_addDatabaseButton_actionAdapter(this));
    addSignalButton.addActionListener(new TriggersPanel_addSignalButton_actionAdapter(this));
    addTemporalButton.addActionListener(new TriggersPanel_addTemporalButton_actionAdapter(this));
    editButton.addActionListener(new TriggersPanel_editButton_actionAdapter(this));
    deleteButton.addActionListener(new TriggersPanel_deleteButton_actionAdapter(this));
    finishToolBar();

    this.setLayout(new BorderLayout());
    this.add(mainTitleLabel, BorderLayout.NORTH);
    this.add(triggersTable, BorderLayout.CENTER);
    syncButtons();
  }
}

/**
 * This class and the four after it each forward one button's action event to the matching handler
 * in TriggersPanel.
 */
class TriggersPanel_addDatabaseButton_actionAdapter
    implements java.awt.event.ActionListener {
  TriggersPanel adaptee;

  TriggersPanel_addDatabaseButton_actionAdapter(TriggersPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addDatabaseButton_actionPerformed(e);
  }
}

class TriggersPanel_addSignalButton_actionAdapter
    implements java.awt.event.ActionListener {
  TriggersPanel adaptee;

  TriggersPanel_addSignalButton_actionAdapter(TriggersPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addSignalButton_actionPerformed(e);
  }
}

class TriggersPanel_addTemporalButton_actionAdapter
    implements java.awt.event.ActionListener {
  TriggersPanel adaptee;

  TriggersPanel_addTemporalButton_actionAdapter(TriggersPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addTemporalButton_actionPerformed(e);
  }
}

class TriggersPanel_editButton_actionAdapter
    implements java.awt.event.ActionListener {
  TriggersPanel adaptee;

  TriggersPanel_editButton_actionAdapter(TriggersPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.editButton_actionPerformed(e);
  }
}

class TriggersPanel_deleteButton_actionAdapter
    implements java.awt.event.ActionListener {
  TriggersPanel adaptee;

  TriggersPanel_deleteButton_actionAdapter(TriggersPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}
