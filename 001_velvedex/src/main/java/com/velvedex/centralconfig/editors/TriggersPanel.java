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
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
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
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The triggers of an object server in a table ordered by group: database, signal and temporal
 * triggers, each made, edited and deleted through its own dialog. The tool bar is the editor's
 * uplink tool bar.
 */
public class TriggersPanel
    extends DefaultEditor {
  static final String[] KINDS = {"Database", "Signal", "Temporal"};

  JmTable triggersTable = null;

  DatabaseTriggerData _databaseTriggerData = null;
  SignalTriggerData _signalTriggerData = null;
  TemporalTriggerData _temporalTriggerData = null;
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
  JToolBar jToolBar1 = new JToolBar("Triggers Palette");

  public TriggersPanel() {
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
  public void download() {
    if (_databaseTriggerData == null) {
      if (!createOSData()) {
        return;
      }
    }

    try {
      ConfigurationContext.showWorking(true);

      Vector triggers = _databaseTriggerData.getAllTriggers();
      triggers.addAll(_signalTriggerData.getAllTriggers());
      triggers.addAll(_temporalTriggerData.getAllTriggers());

      Vector rows = new Vector();
      for (int i = 0; i < triggers.size(); i++) {
        rows.add(createDataRow( (BaseTriggerItem) triggers.elementAt(i)));
      }
      triggersTable.setNewData(rows);
      setReload(false);
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to get the triggers from the ObjectServer:",
                                "TriggersPanel.download()", ex);
    }
    finally {
      ConfigurationContext.showWorking(false);
      syncButtons();
    }
  }

  /**
   * The next download builds the data objects again on the server's current connection.
   */
  public boolean reconnect() {
    _databaseTriggerData = null;
    return true;
  }

  private boolean createOSData() {
    try {
      OS server = (os != null) ? os : ConfigurationContext.getCurrentObjectServerNode();
      ObjectServerConnect osConnect = server.getObjectServerConnect();
      Connection con = server.getConnection();
      if (con == null) {
        DBInteractor.showFailedToConnect("TriggersPanel");
        return false;
      }
      if (os == null) {
        setOS(server);
      }

      _signalTriggerData = new SignalTriggerData(osConnect, con);
      _temporalTriggerData = new TemporalTriggerData(osConnect, con);
      _databaseTriggerData = new DatabaseTriggerData(osConnect, con);
      _sqlProvider.setDatabaseTriggerData(_databaseTriggerData);
      _sqlProvider.setSignalTriggerData(_signalTriggerData);
      _sqlProvider.setTemporalTriggerData(_temporalTriggerData);
      return true;
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to connect to the ObjectServer:", "TriggersPanel", ex);
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("TriggersPanel.createOSData", ex);
    }
    return false;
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
    Vector row = new Vector(7);
    row.addElement(trigger.getTriggerGroup());
    row.addElement(trigger.getTriggerName());
    row.addElement(KINDS[kindOf(trigger)]);
    row.addElement(trigger.isEnabled() ? Boolean.TRUE : Boolean.FALSE);
    row.addElement(new Integer(trigger.getPriority()));
    row.addElement(trigger.getComment());
    row.addElement(trigger);
    return row;
  }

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
    panel.setSQLProvider(_sqlProvider);
    panel.addJmEditorEventListener(this);
    if (panel.configureObject(trigger)) {
      ConfigurationContext.showTheUser(panel, (existing ? "Edit " : "New ") + panel.getTabLabel(), 8, false);
    }
  }

  public void editorEventFired(JmEditorEvent e) {
    if ( (e.id == 1 || e.id == 2) && e.arg instanceof BaseTriggerItem) {
      download();
      sendUpdatedMessage();
    }
  }

  void addDatabaseButton_actionPerformed(ActionEvent e) {
    if (_databaseTriggerData != null) {
      showTrigger(new DatabaseTriggerItem(), false);
    }
  }

  void addSignalButton_actionPerformed(ActionEvent e) {
    if (_databaseTriggerData != null) {
      showTrigger(new SignalTriggerItem(), false);
    }
  }

  void addTemporalButton_actionPerformed(ActionEvent e) {
    if (_databaseTriggerData != null) {
      showTrigger(new TemporalTriggerItem(), false);
    }
  }

  void editButton_actionPerformed(ActionEvent e) {
    int row = triggersTable.getTable().getSelectedRow();
    if (row == -1) {
      return;
    }
    showTrigger( (BaseTriggerItem) triggersTable.getObjectAtRow(row), true);
  }

  /**
   * Drops the selected triggers after one confirmation; an SQL failure stops at that trigger.
   */
  void deleteButton_actionPerformed(ActionEvent e) {
    int[] rows = triggersTable.getTable().getSelectedRows();
    if (rows.length == 0) {
      return;
    }
    if (!ShowDialog.askYesNo(null, "Confirmation Required",
                             "Are you sure you want to delete the selected triggers?")) {
      return;
    }

    try {
      for (int i = 0; i < rows.length; i++) {
        BaseTriggerItem trigger = (BaseTriggerItem) triggersTable.getObjectAtRow(rows[i]);
        _databaseTriggerData.removeTrigger(trigger.getTriggerName());
      }
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to delete the trigger from the ObjectServer:",
                                "TriggersPanel.deleteButton_actionPerformed", ex);
    }
    download();
    sendUpdatedMessage();
  }

  private void initButton(JButton button, String text, ImageIcon icon, String toolTip) {
    button.setText(text);
    button.setIcon(icon);
    button.setToolTipText(toolTip);
    button.setFocusPainted(false);
    button.setOpaque(false);
    jToolBar1.add(button, null);
  }

  private void jbInit() throws Exception {
    mainTitleLabel = new JmHeaderPanel("Triggers",
                                       "Below is a table of the triggers, by group",
                                       "resources/snewtrigger1.png");
    mainTitleLabel.setLeftColor(Color.white);
    mainTitleLabel.setRightColor(Color.white);
    mainTitleLabel.setShaded(true);
    mainTitleLabel.setSolidFill(true);
    mainTitleLabel.setOpaque(true);

    Vector headers = new Vector();
    headers.addElement(new ColumnData("Group", 60, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("Name", 80, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("Kind", 40, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("Enabled", 25, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("Priority", 25, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("Comment", 120, SwingConstants.LEFT, false));

    triggersTable = new JmTable("Triggers", headers, new Vector());
    triggersTable.setTabLabel("Triggers");
    triggersTable.setOpaque(false);
    triggersTable.getTable().setRowSelectionAllowed(true);
    triggersTable.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    triggersTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        syncButtons();
      }
    });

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
    jToolBar1.setOpaque(false);
    jToolBar1.setFloatable(false);
    setUplinkToolBar(jToolBar1);

    this.setLayout(new BorderLayout());
    this.add(mainTitleLabel, BorderLayout.NORTH);
    this.add(triggersTable, BorderLayout.CENTER);
    syncButtons();
  }
}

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
