/*
 * Shows the users of the object server set through configureObject and keeps the table in step
 * with edits. download builds the UserData and GroupData objects on first use through createOSData
 * and reloads every row; reconnect drops them so the next download rebuilds them on the current
 * connection. Add and Edit open an EditUserPanel whose events 1 and 2 add or replace a single row,
 * followed by a re-sort. Delete removes users on the server first and from the table second,
 * firing event 4 for each one removed. Because it is registered with ConfigurationContext, the
 * panel also receives event 130, which runs the same delete as the button.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.UserItem;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.v3.EditUserPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.GroupData;
import com.velvedex.objectserver.UserData;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The users of an object server (security.users) in a table, with buttons to add, edit and delete
 * them. Adding and editing open an EditUserPanel; its events 1 (added) and 2 (changed) update the
 * table. The root and nobody users cannot be deleted.
 */
public class UsersPanel extends DefaultEditor {
  /**
   * Index 0 is never chosen by createDataRow, which maps user types outside 1 to 3 onto 3.
   */
  static final String[] USER_TYPES = {"", "Super User", "Administrator", "Normal User"};

  JmTable usersTable = null;
  /**
   * Null until createOSData succeeds, and again after reconnect; download rebuilds it when null.
   */
  UserData _userData = null;
  GroupData _groupData = null;

  JmHeaderPanel mainTitleLabel = new JmHeaderPanel("Users",
      "Below is a table of all the known users", "resources/scusert.png");
  JButton addButton = new JButton();
  JButton editButton = new JButton();
  JButton deleteButton = new JButton();
  JToolBar jToolBar1 = new JToolBar("Users Palette");

  public String getTabLabel() {
    return "Users";
  }

  public ImageIcon getTabIcon() {
    return IconLib.loadImageIcon("resources/scusert.png");
  }

  public UsersPanel() {
    try {
      jbInit();
      // Registration happens only after jbInit succeeds; an exception there is logged and leaves
      // the panel unregistered.
      ConfigurationContext.registerJmEditorEventListener(this);
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("UsersPanel.UsersPanel", ex);
    }
  }

  /**
   * Reloads the table whenever an object server is given.
   */
  public boolean configureObject(Object o) {
    super.configureObject(o);
    // Always returns true, even when download found no server or failed.
    download();
    return true;
  }

  public boolean configureObject(JmDraggableNode node) {
    return configureObject(node.getUserObject());
  }

  public void download() {
    // Without a server, or when the data objects cannot be built, nothing is loaded; createOSData
    // has already shown its own error.
    if (os == null || (_userData == null && !createOSData()))
      return;

    try {
      // The working indicator is turned off in finally, so a failed query does not leave it on.
      ConfigurationContext.showWorking(true);
      Vector users = _userData.getAllUserItems();
      Vector rows = new Vector();
      for (int i = 0; i < users.size(); i++)
        rows.add(createDataRow((UserItem) users.get(i)));
      usersTable.setNewData(rows);
      syncButtons();
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to get the user information from the ObjectServer",
                                "UsersPanel.download", ex);
    }
    finally {
      ConfigurationContext.showWorking(false);
    }
  }

  private boolean createOSData() {
    try {
      Connection con = os.getConnection();
      // A null connection leaves both data objects null, so the next download tries again.
      if (con == null) {
        DBInteractor.showFailedToConnect("UsersPanel");
        return false;
      }
      // Both data objects share one connection.
      _userData = new UserData(os.getObjectServerConnect(), con);
      _groupData = new GroupData(os.getObjectServerConnect(), con);
      return true;
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to get user information from the ObjectServer:", "UsersPanel", ex);
    }
    return false;
  }

  /**
   * Dropping the data objects makes the next download build them on the new connection.
   */
  public boolean reconnect() {
    _userData = null;
    _groupData = null;
    return true;
  }

  public void syncButtons() {
    int count = usersTable.getTable().getSelectedRowCount();
    editButton.setEnabled(count == 1);
    deleteButton.setEnabled(count > 0);
  }

  /**
   * The row's cells follow the headers built in jbInit; the UserItem rides along after them.
   */
  private Vector createDataRow(UserItem user) {
    Vector row = new Vector(6);
    row.add(user.getName());
    row.add(user.getFullName());
    row.add(new Integer(user.getId()));
    // A type of 2 gives "Administrator"; 0, 4 or any other out-of-range type shows as "Normal
    // User".
    row.add(USER_TYPES[user.getUserType() >= 1 && user.getUserType() <= 3 ? user.getUserType() : 3]);
    row.add(Boolean.valueOf(user.isEnabled()));
    row.add(user);
    return row;
  }

  private int findUser(UserItem user) {
    // Rows are matched by user id, not by name, so a renamed user is still found; -1 means the
    // user is not in the table.
    for (int i = 0; i < usersTable.getTable().getRowCount(); i++) {
      if (((UserItem) usersTable.getObjectAtRow(i)).getId() == user.getId())
        return i;
    }
    return -1;
  }

  void editUser(UserItem user, boolean existing) {
    try {
      EditUserPanel panel = new EditUserPanel();
      panel.setOS(os);
      panel.setEditingExistingObject(existing);
      panel.setUserData(_userData);
      panel.setGroupData(_groupData);
      panel.addJmEditorEventListener(this);
      // A false answer from configureObject means no dialog is shown; any exception while building
      // the dialog is only logged.
      if (panel.configureObject(user))
        ConfigurationContext.showTheUser(panel, existing ? "Edit User" : "New User", 8, false);
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("UsersPanel.editUser", ex);
    }
  }

  void addButton_actionPerformed(ActionEvent e) {
    editUser(new UserItem(), false);
  }

  void editButton_actionPerformed(ActionEvent e) {
    int row = usersTable.getTable().getSelectedRow();
    // Only the first selected row is edited.
    if (row != -1)
      editUser((UserItem) usersTable.getObjectAtRow(row), true);
  }

  /**
   * Deletes the selected users with their group memberships and restriction filters, after one
   * confirmation.
   */
  void deleteButton_actionPerformed(ActionEvent e) {
    int[] rows = usersTable.getTable().getSelectedRows();
    if (rows.length == 0 || !ShowDialog.askYesNo(null, "Confirmation Required",
        "Are you sure you want to delete the selected user" + (rows.length > 1 ? "s?" : "?")))
      return;

    // from the highest row down, so the lower row numbers stay valid
    for (int i = rows.length - 1; i >= 0; i--) {
      UserItem user = (UserItem) usersTable.getObjectAtRow(rows[i]);
      // The check ignores case, so "ROOT" or "Nobody" are refused too; the loop goes on with the
      // other selected users.
      if (user.getName().equalsIgnoreCase("root") || user.getName().equalsIgnoreCase("nobody")) {
        ShowDialog.showError(null, "Delete Error", "You cannot delete the " + user.getName() + " user.");
        continue;
      }
      try {
        // A failed removal shows the error and ends the whole delete at once. Users removed before
        // it are already gone from the table, and neither the update message nor the button sync
        // below runs.
        _userData.removeUser(user.getId());
      }
      catch (SQLException ex) {
        DBInteractor.showSQLError("Failed to remove user " + user.getName() + " from the ObjectServer:",
                                  "UsersPanel.deleteButton_actionPerformed", ex);
        return;
      }
      // The row leaves the table only after the server removal has succeeded.
      usersTable.removeRow(rows[i]);
      generateEditorEvent(4, user);
    }
    sendUpdatedMessage();
    syncButtons();
  }

  public void editorEventFired(JmEditorEvent e) {
    // Event 130 runs the delete with no event, and only when clearToHandleVisibleEditorEvents
    // allows it; nothing further is done for that id below.
    if (e.id == 130 && clearToHandleVisibleEditorEvents())
      deleteButton_actionPerformed(null);
    if (!(e.arg instanceof UserItem))
      return;

    UserItem user = (UserItem) e.arg;
    if (e.id == 1) {
      usersTable.addRow(createDataRow(user));
    }
    else if (e.id == 2) {
      int row = findUser(user);
      if (row == -1)
        return;
      // An updated user that is not in the table is ignored.
      usersTable.updateRow(row, createDataRow(user));
    }
    else
      return;

    // Sorting after an add or replace puts the row in its place; other ids have already returned
    // without sorting or messaging.
    usersTable.sort();
    sendUpdatedMessage();
  }

  private void jbInit() throws Exception {
    Vector headers = new Vector();
    headers.add(new ColumnData("Name", 50, SwingConstants.LEFT, false));
    headers.add(new ColumnData("Full Name", 100, SwingConstants.LEFT, false));
    headers.add(new ColumnData("ID", 10, SwingConstants.LEFT, false));
    headers.add(new ColumnData("Type", 40, SwingConstants.LEFT, false));
    headers.add(new ColumnData("Enabled", 25, SwingConstants.LEFT, false));
    usersTable = new JmTable("Users", headers, new Vector());
    usersTable.setTabLabel("Users");
    usersTable.setOpaque(false);
    usersTable.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Pressing and releasing both resync the buttons to the new selection; a double press that is
    // not a popup trigger opens the first selected user for editing.
    usersTable.getTable().addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        syncButtons();
        if (e.getClickCount() == 2 && !e.isPopupTrigger())
          editButton_actionPerformed(null);
      }

      public void mouseReleased(MouseEvent e) {
        syncButtons();
      }
    });

    mainTitleLabel.setLeftColor(Color.white);
    mainTitleLabel.setRightColor(Color.white);
    mainTitleLabel.setShaded(true);
    mainTitleLabel.setSolidFill(true);

    // Add starts enabled; Edit and Delete stay disabled until syncButtons sees a selection.
    setupButton(addButton, "resources/scusert.png", "Add User", true, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addButton_actionPerformed(e);
      }
    });
    setupButton(editButton, "resources/RowEdit16.gif", "Edit User", false, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editButton_actionPerformed(e);
      }
    });
    setupButton(deleteButton, "resources/Delete24.gif", "Delete User", false, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteButton_actionPerformed(e);
      }
    });
    jToolBar1.setOpaque(false);
    jToolBar1.setFloatable(false);
    jToolBar1.add(addButton);
    jToolBar1.add(editButton);
    jToolBar1.add(deleteButton);
    setUplinkToolBar(jToolBar1);

    setLayout(new BorderLayout());
    add(mainTitleLabel, BorderLayout.NORTH);
    add(usersTable, BorderLayout.CENTER);
  }

  private void setupButton(JButton button, String icon, String tip, boolean enabled, ActionListener action) {
    button.setIcon(IconLib.loadImageIcon(icon));
    button.setToolTipText(tip);
    button.setMargin(new Insets(0, 0, 0, 0));
    // Preferred, minimum and maximum sizes are all 28 by 28, so the toolbar keeps each button
    // square and fixed.
    button.setPreferredSize(new Dimension(28, 28));
    button.setMinimumSize(new Dimension(28, 28));
    button.setMaximumSize(new Dimension(28, 28));
    button.setFocusPainted(false);
    button.setOpaque(false);
    button.setBorderPainted(false);
    button.setEnabled(enabled);
    button.addActionListener(action);
    button.addMouseListener(ConfigurationContext.getMenuProvider().getButtonMouseAdapter());
  }
}
