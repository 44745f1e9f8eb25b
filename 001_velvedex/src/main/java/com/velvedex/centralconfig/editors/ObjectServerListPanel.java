package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * What the object server list panels share: the connection to the editor's object server (the
 * current one when none is set, which then becomes the editor's), reading the list again, the
 * palette tool bar that is the editor's uplink tool bar (uplinkToolBar also puts it into a given
 * tool bar until deactivate), the table whose rows end in the row's object, and deleting the
 * selected objects after one confirmation.
 */
abstract class ObjectServerListPanel extends DefaultEditor {
  Connection _connection = null;

  /** What the list holds, in the plural, for the messages. */
  String items;

  JToolBar jToolBar1;
  JToolBar uplinkedToolBar = null;

  /** Keeps the buttons in step with the selection. */
  ListSelectionListener selectionSync = new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
      syncButtons();
    }
  };

  ObjectServerListPanel(String label, String items) {
    this.items = items;
    jToolBar1 = new JToolBar(label + " Palette");
  }

  /**
   * Puts the rows into the panel's table or list.
   */
  abstract void read() throws SQLException;

  /**
   * Makes the panel's data objects on a new connection; the panels that have none keep this.
   */
  void open(Connection con) {
  }

  /**
   * Removes one of the objects deleteSelected is given; the panels that use it override this.
   */
  void drop(Object object) throws SQLException {
  }

  public void download() {
    if (_connection == null && !connect())
      return;

    try {
      ConfigurationContext.showWorking(true);
      read();
      setReload(false);
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to get the " + items + " from the ObjectServer:",
          getClass().getSimpleName() + ".download()", ex);
    } finally {
      ConfigurationContext.showWorking(false);
      syncButtons();
    }
  }

  /**
   * The next download connects again, on the server's current connection.
   */
  public boolean reconnect() {
    _connection = null;
    return true;
  }

  private boolean connect() {
    String panel = getClass().getSimpleName();
    try {
      OS server = (os != null) ? os : ConfigurationContext.getCurrentObjectServerNode();
      Connection con = server.getConnection();
      if (con == null) {
        DBInteractor.showFailedToConnect(panel);
        return false;
      }
      if (os == null)
        setOS(server);
      open(con);
      _connection = con;
      return true;
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to connect to the ObjectServer:", panel, ex);
    } catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem(panel + ".connect", ex);
    }
    return false;
  }

  /**
   * Runs the statements in order and reads the list again.
   */
  void change(String[] statements) {
    try {
      for (int i = 0; i < statements.length; i++)
        DBInteractor.executeUpdate(_connection, statements[i]);
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to change the " + items + " in the ObjectServer:",
          getClass().getSimpleName() + ".change", ex);
      return;
    }
    download();
    sendUpdatedMessage();
  }

  /**
   * Drops the objects, each an item, after one confirmation; an SQL failure stops at that object.
   * The list is then read again.
   */
  void deleteSelected(Object[] objects, String item) {
    if (objects.length == 0
        || !ShowDialog.askYesNo(null, "Confirmation Required", "Are you sure you want to delete the selected " + items + "?"))
      return;

    try {
      for (int i = 0; i < objects.length; i++)
        drop(objects[i]);
    } catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to delete the " + item + " from the ObjectServer:",
          getClass().getSimpleName() + ".deleteButton_actionPerformed", ex);
    }
    download();
    sendUpdatedMessage();
  }

  static Object[] selectedObjects(JmTable table) {
    int[] rows = table.getTable().getSelectedRows();
    Object[] objects = new Object[rows.length];
    for (int i = 0; i < rows.length; i++)
      objects[i] = table.getObjectAtRow(rows[i]);
    return objects;
  }

  /**
   * A table of the columns, with the selection mode given, whose selection keeps the buttons in
   * step.
   */
  JmTable createTable(String label, int selectionMode, ColumnData[] columns) {
    JmTable table = new JmTable(label, new Vector(Arrays.asList(columns)), new Vector());
    table.setTabLabel(label);
    table.setOpaque(false);
    table.getTable().setRowSelectionAllowed(true);
    table.getTable().setSelectionMode(selectionMode);
    table.getTable().getSelectionModel().addListSelectionListener(selectionSync);
    return table;
  }

  static JmHeaderPanel createHeader(String title, String detail, String icon) {
    JmHeaderPanel header = new JmHeaderPanel(title, detail, icon);
    header.setLeftColor(Color.white);
    header.setRightColor(Color.white);
    header.setShaded(true);
    header.setSolidFill(true);
    header.setOpaque(true);
    return header;
  }

  void initButton(JButton button, String text, ImageIcon icon, String toolTip) {
    button.setText(text);
    button.setIcon(icon);
    button.setToolTipText(toolTip);
    button.setFocusPainted(false);
    button.setOpaque(false);
    jToolBar1.add(button, null);
  }

  /**
   * Makes the palette the editor's uplink tool bar, once its buttons are in.
   */
  void finishToolBar() {
    jToolBar1.setOpaque(false);
    jToolBar1.setFloatable(false);
    setUplinkToolBar(jToolBar1);
  }

  /**
   * Puts the panel's tool bar into the given one, until deactivate.
   */
  public void uplinkToolBar(JToolBar toolBar) {
    uplinkedToolBar = toolBar;
    toolBar.add(jToolBar1);
    toolBar.revalidate();
    toolBar.repaint();
  }

  public void deactivate() {
    if (uplinkedToolBar == null)
      return;
    uplinkedToolBar.remove(jToolBar1);
    uplinkedToolBar.revalidate();
    uplinkedToolBar.repaint();
    uplinkedToolBar = null;
  }
}
