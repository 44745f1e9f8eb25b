/*
 * Shows the groups known to the current ObjectServer node in a sortable table, with toolbar
 * buttons to add and edit them. download builds the data-access objects on first use through
 * createOSData, then fills the table with one row per group from createDataRow; reconnect drops
 * those objects so the next download builds them again. Adding and editing happen in
 * EditGroupPanel dialogs that share this panel's GroupData and RoleData and report back through
 * editorEventFired, which patches single rows rather than reloading. The small classes at the end
 * of the file only forward Swing events to the panel's package-private handlers.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.GroupItem;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.swing.v3.EditGroupPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.objectserver.ActionAccessData;
import com.velvedex.objectserver.GroupData;
import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.objectserver.RoleData;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class GroupsPanel
    extends DefaultEditor {

  /**
   * Each row carries the GroupItem it was built from as its fifth element, and getObjectAtRow is
   * how the handlers get back from a row index to that item.
   */
  JmTable groupsTable = null;

  ImageIcon addImage = IconLib.loadImageIcon("resources/group_new.gif");
  ImageIcon delImage = IconLib.loadImageIcon("resources/Delete24.gif");
  ImageIcon editImage = IconLib.loadImageIcon("resources/group_edit.gif");

  /**
   * _groupData, _roleData and _actionAccessData are created together from one connection in
   * createOSData and cleared together in reconnect; a null _groupData is what tells download to
   * create them.
   */
  GroupData _groupData = null;
  RoleData _roleData = null;

  ActionAccessData _actionAccessData = null;
  /**
   * Records whether this panel is registered for editor events, so the constructor registers only
   * once.
   */
  boolean hooked = false;
  JmHeaderPanel mainTitleLabel;
  JButton editButton = new JButton();
  JButton addButton = new JButton();
  JButton deleteButton = new JButton();
  JToolBar jToolBar1 = new JToolBar("Groups Palette");
  JPanel contentPanel = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();

  public void hookListeners() {
    ConfigurationContext.registerJmEditorEventListener(this);
    this.hooked = true;
  }

  public void unhookListeners() {
    ConfigurationContext.deRegisterJmEditorEventListener(this);
    this.hooked = false;
  }

  public String getTabLabel() {
    return "Groups";
  }

  public ImageIcon getTabIcon() {
    return IconLib.getIcon("resources/scusers.png");
  }

  /**
   * The UI is built before registering, so if jbInit throws, the panel is never registered and the
   * exception is only logged.
   */
  public GroupsPanel() {
    try {
      jbInit();
      if (this.hooked == false) {
        hookListeners();
      }
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("GroupsPanel.GroupsPanel", ex);
    }
  }

  /**
   * When the data objects cannot be created, the method returns before touching the table, so the
   * old rows stay and the reload flag is left unchanged.
   */
  public void download() {
    if (_groupData == null) {
      if (!createOSData()) {
        return;
      }
    }

    try {
      // The busy indicator is switched off in the finally block, which also runs on the early
      // return from the SQLException handler.
      ConfigurationContext.showWorking(true);

      Vector groups = _groupData.getAllGroupItems();
      Vector rows = new Vector();

      if (groups != null) {
        Vector row = null;
        for (Enumeration e = groups.elements(); e.hasMoreElements(); ) {
          GroupItem groupItem = (GroupItem) e.nextElement();
          row = createDataRow(groupItem);
          rows.add(row);
        }
      }
      // The table is invalidated before the data swap and revalidated after it, so layout is
      // recomputed for the new row count.
      groupsTable.getTable().
          invalidate();
      groupsTable.setNewData(rows);
      groupsTable.getTable().
          revalidate();
      // The reload flag is cleared only after a successful fill.
      setReload(false);
    }
    catch (java.sql.SQLException ex) {
      DBInteractor.showSQLError(
          "Failed to get the user information from the ObjectServer",
          "GroupsPanel.download()", ex);
      return;
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("GroupsPanel.download", ex);
    }
    finally {
      ConfigurationContext.showWorking(false);
    }

  }

  /**
   * Returns true without connecting; the connection is made again by createOSData during the next
   * download, against whichever node is current then.
   */
  public boolean reconnect() {
    _groupData = null;
    _roleData = null;
    _actionAccessData = null;

    return true;
  }

  /**
   * A null connection shows the connect-failure message and returns false, so the fields stay null
   * and the next download tries again.
   */
  private boolean createOSData() {

    try {
      BasicOS bos = ConfigurationContext.getCurrentObjectServerNode();
      ObjectServerConnect osConnect = bos.getObjectServerConnect();
      Connection con = bos.getConnection();
      if (con == null) {
        DBInteractor.showFailedToConnect("GroupsPanel");
        return false;
      }

      _groupData = new GroupData(osConnect, con);
      _roleData = new RoleData(osConnect, con);
      _actionAccessData = new ActionAccessData(osConnect, con);

      return true;
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError(
          "Failed to get user information from the ObjectServer:",
          "GroupsPanel", ex);
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("GroupsPanel.createOSData", ex);
    }

    return false;
  }

  public void resync() {
    syncButtons();
  }

  /**
   * For example, three selected rows enable delete but not edit, one row enables both, and none
   * disables both.
   */
  public void syncButtons() {
    int i = groupsTable.getTable().getSelectedRowCount();
    deleteButton.setEnabled(i > 0);
    editButton.setEnabled(i == 1);
  }

  /**
   * Buttons are synced on every press; a double click without the meta modifier and not a popup
   * trigger opens the editor for the selected row.
   */
  void groupTable_mousePressed(MouseEvent e) {
    syncButtons();

    if (e.getClickCount() == 2) {
      if ( (e.isMetaDown() == false) && (e.isPopupTrigger() == false)) {

        int row = groupsTable.getTable().getSelectedRow();

        editGroup(row);
      }
    }
  }

  /**
   * The dialog is given this panel as its event listener, so the edited group comes back through
   * editorEventFired rather than a return value.
   */
  private void editGroup(GroupItem gi) {

    EditGroupPanel egp = new EditGroupPanel();

    egp.setOS(this.os);
    egp.setEditingExistingObject(true);
    egp.addJmEditorEventListener(this);
    egp.setGroupData(_groupData);
    egp.setRoleData(_roleData);
    egp.configureObject(gi);
    ConfigurationContext.showTheUser(egp, "Edit Group",
                                     8, false);
  }

  /**
   * The row index is a table row, and the GroupItem stored in that row is what gets edited.
   */
  private void editGroup(int row) {
    GroupItem gi = (GroupItem) this.groupsTable.getObjectAtRow(row);
    editGroup(gi);
  }

  /* ---------------------- Events Processing ------------------------- */
  public void editorEventFired(JmEditorEvent e) {

    // Events with id 8 are ignored before any other handling.
    if (e.id == 8) {
      return;
    }

    // Ids 1 and 2 both read a GroupItem from the event argument; any other argument type gives
    // null, and the handler returns without sending an update message.
    switch (e.id) {
      case 2:
      case 1:

        GroupItem groupItem = null;
        if (e.arg instanceof GroupItem) {
          groupItem = (GroupItem) e.arg;
        }

        switch (e.id) {
          case 2:
            if (groupItem == null) {
              return;
            }
            // Matching is by group ID, so a group whose name changed in the dialog is still found.
            int row = findGroup(groupItem);
            // A missing row is logged and only the inner switch is left, so sendUpdatedMessage
            // below still runs.
            if (row == -1) {
              ConfigurationContext.getLogger().
                  logSystem(
                  300, "GroupsPanel",
                  "editorEventFired: attempt to update a group (" +
                  groupItem.getName() +
                  ") that had been deleted.");
              break;
            }

            Vector groupData = createDataRow(groupItem);
            groupsTable.updateRow(row, groupData);
            // The table is sorted again after every change so the new or changed row takes its
            // sorted position.
            groupsTable.sort();
            break;
          case 1:
            if (groupItem == null) {
              return;
            }
            groupData = createDataRow(groupItem);
            groupsTable.addRow(groupData);
            groupsTable.sort();
            break;
        }

        sendUpdatedMessage();
        break;

      // Id 20 deletes the selection with confirmation treated as already given, which also
      // suppresses the per-group error and warning dialogs inside deleteSelected.
      case 20:
        if (!clearToHandleVisibleEditorEvents()) {
          return;
        }
        deleteSelected(true);
        sendUpdatedMessage();
        break;

      // Id 130 deletes the selection but asks the user first.
      case 130:
        if (!clearToHandleVisibleEditorEvents()) {
          return;
        }
        deleteSelected();
        sendUpdatedMessage();
        break;
      case 131:
        if (!clearToHandleVisibleEditorEvents()) {
          return;
        }
        sendUpdatedMessage();
        break;
      case 128:
        if (!clearToHandleVisibleEditorEvents()) {
          return;
        }
        break;
      case 8:
      default:

    }
    return;
  }

  /**
   * Returns the first table row whose GroupItem has the same group ID as au, or -1. Rows without
   * an item are skipped, and any exception during the scan is printed and also gives -1.
   */
  public int findGroup(GroupItem au) {
    try {
      int n = groupsTable.getTable().
          getRowCount();
      GroupItem groupItem = null;
      for (int i = 0; i < n; i++) {
        groupItem = (GroupItem) groupsTable.getObjectAtRow(i);
        if (groupItem != null) {
          if (groupItem.getGroupID() == au.getGroupID()) {
            return i;
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return -1;
  }

  /**
   * Element order follows the four column headers built in jbInit, followed by the item itself.
   * For example, a non-system group named admins with ID 3 gives the row admins, its description,
   * 3, FALSE and then the GroupItem.
   */
  private Vector createDataRow(GroupItem groupItem) {
    Vector row = new Vector(5, 1);
    row.addElement(groupItem.getGroupName());
    row.addElement(groupItem.getDescription());
    row.addElement(new Integer(groupItem.getGroupID()));
    row.addElement( (groupItem.isSystemGroup()) ? Boolean.TRUE : Boolean.FALSE);
    row.addElement(groupItem);
    return row;
  }

  void addButton_actionPerformed(ActionEvent e) {
    addGroup();
  }

  /**
   * The dialog starts from an empty GroupItem marked as new; the saved group comes back as an
   * event with id 1, which adds its row.
   */
  private void addGroup() {
    EditGroupPanel ep = new EditGroupPanel();
    ep.setOS(this.os);
    ep.setEditingExistingObject(false);
    ep.addJmEditorEventListener(this);
    ep.setGroupData(_groupData);
    ep.setRoleData(_roleData);
    ep.configureObject(new GroupItem());
    ConfigurationContext.showTheUser(ep, "New Group",
                                     8, false);

  }

  /**
   * getSelectedRow gives the lowest selected index, so with several rows selected the first one is
   * edited; -1 means nothing is selected.
   */
  void editButton_actionPerformed(ActionEvent e) {

    int row = groupsTable.getTable().getSelectedRow();

    if (row == -1) {
      return;
    }

    editGroup(row);
  }

  private void deleteSelected() {
    deleteSelected(false);
  }

  /**
   * Without prior confirmation, one dialog is shown for the whole selection: it names the group
   * when one row is selected and is generic otherwise. Declining it, or a single selected row
   * holding no item, cancels everything.
   */
  private void deleteSelected(boolean confirmHasBeenAsked) {

    int[] rows = groupsTable.getTable().getSelectedRows();

    if (rows.length == 0) {
      return;
    }

    if (confirmHasBeenAsked == false) {
      if (rows.length == 1) {
        GroupItem gi = (GroupItem) groupsTable.getObjectAtRow(rows[0]);
        if (gi == null) {
          return;
        }
        if (!ShowDialog.askYesNo(null, "Confirmation Required",
                                 "Are you sure you want to delete group " +
                                 gi.getGroupName() + "?")) {
          return;
        }
      }
      else {
        if (!ShowDialog.askYesNo(null, "Confirmation Required",
                                 "Are you sure you want to delete the selected groups?")) {
          return;
        }
      }
    }

    GroupItem object = null;
    // Rows are processed from the highest selected index down so that removing a row does not
    // shift rows still to be handled. For example, with selection 1 and 4, row 4 goes first; going
    // upward would turn row 4 into row 3 after row 1 is removed.
    for (int i = rows.length - 1; i > -1; i--) {
      try {
        object = (GroupItem) groupsTable.getObjectAtRow(rows[i]);
      }
      catch (Exception ex) {
        ConfigurationContext.getLogger().
            logSystem("GroupsPanel.deleteSelected", ex);
        continue;
      }
      if (object == null) {
        continue;
      }
      // System groups are skipped, and the error dialog appears only when the user was asked in
      // this call.
      if ( (object.isSystemGroup())) {
        if (!confirmHasBeenAsked) {
          ShowDialog.showError(null, "Delete Error",
                               "You cannot delete " + object.getGroupName() +
                               " because it is a system group.");
        }
        continue;
      }

      try {
        // A status of -1 means the ObjectServer did not remove the group, and its row stays in the
        // table.
        int permStatus = _groupData.removeGroup(object.getGroupName());
        if (permStatus == -1) {
          //user not allowed to delete
          if (!confirmHasBeenAsked) {
            ShowDialog.showWarning(null, "Permission check", "Failed to remove group " + object.getGroupName());
          }
          continue;
        }

        // Action access records are removed by group ID only after the group itself has gone. If
        // that step fails, the row stays in the table and no event is sent for it.
        boolean removed = _actionAccessData.removeActionAccessByGroup(object.
            getGroupID());
        if (!removed) {
          if (!confirmHasBeenAsked) {
            ShowDialog.showWarning(null, "Permission check",
                                   "Failed to remove tool action access data for group "+object.getGroupName());
          }
          continue;
        }
      }
      catch (SQLException ex) {
        DBInteractor.showSQLError("Failed to remove group " +
                                  object.getGroupName() +
                                  " from the ObjectServer:",
                                  "GroupsPanel.deleteButton_actionPerformed", ex);
        return;
      }
      catch (Exception ex) {
        ConfigurationContext.getLogger().
            logSystem("GroupsPanel.deleteSelected", ex);
        continue;
      }

      // The row is removed, and an event with id 4 carrying the item is sent, only after both
      // server removals succeed.
      groupsTable.removeRow(rows[i]);
      generateEditorEvent(4, object);
    }

  }

  void deleteButton_actionPerformed(ActionEvent e) {
  }

  /**
   * Builds the header, a four-column table and the toolbar. The toolbar is handed to
   * setUplinkToolBar rather than added to this panel, while the header and table fill the panel's
   * north and center.
   */
  private void jbInit() throws Exception {
    mainTitleLabel = new JmHeaderPanel("Groups",
                                     "Below is a table of all the known groups",
                                     "resources/scusers.png");
    mainTitleLabel.setHTMLFileName("about_groups.htm");

    Vector headers = new Vector();
    Vector data = new Vector();

    // Column widths are 50, 100, 10 and 25, and all columns are left-aligned.
    headers.addElement(new ColumnData("Name", 50, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("Description", 100, SwingConstants.LEFT,
                                      false));
    headers.addElement(new ColumnData("ID", 10, SwingConstants.LEFT, false));
    headers.addElement(new ColumnData("System", 25, SwingConstants.LEFT, false));

    headers.trimToSize();
    data.trimToSize();

    groupsTable = new JmTable("Groups", headers, data);
    groupsTable.setTabLabel("Groups");
    groupsTable.setToolTipText("");
    groupsTable.addKeyListener(new GroupsPanel_groupsTable_keyAdapter(this));

    groupsTable.setImageName("");
    groupsTable.setBackground(Color.lightGray);
    groupsTable.setForeground(Color.black);
    groupsTable.setOpaque(false);

    groupsTable.getTable().setRowSelectionAllowed(true);
    // Multiple interval selection lets several groups be deleted at once, which the multi-row path
    // of deleteSelected handles.
    groupsTable.getTable().setSelectionMode(javax.swing.ListSelectionModel.
                                            MULTIPLE_INTERVAL_SELECTION);
    groupsTable.getTable().addMouseListener(new GroupsPanel_groupTable_mouseAdapter(this));

    mainTitleLabel.setLeftColor(Color.white);
    mainTitleLabel.setRightColor(Color.white);
    mainTitleLabel.setShaded(true);
    mainTitleLabel.setSolidFill(true);
    mainTitleLabel.setTabLabel("Files");
    mainTitleLabel.setOpaque(true);
    editButton.setText("");
    editButton.setIcon(editImage);
    editButton.setMargin(new Insets(0, 0, 0, 0));
    editButton.setHorizontalTextPosition(SwingConstants.CENTER);
    editButton.setFocusPainted(false);
    editButton.setPreferredSize(new Dimension(28, 28));
    editButton.setMinimumSize(new Dimension(28, 28));
    editButton.setMaximumSize(new Dimension(28, 28));
    editButton.setToolTipText("Edit Group");
    editButton.setOpaque(false);
    editButton.setEnabled(false);
    editButton.setBorderPainted(false);
    editButton.addMouseListener(ConfigurationContext.getMenuProvider().getButtonMouseAdapter());
    editButton.addActionListener(new GroupsPanel_editButton_actionAdapter(this));
    addButton.setText("");
    addButton.setIcon(addImage);
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.setFocusPainted(false);
    addButton.setPreferredSize(new Dimension(28, 28));
    addButton.setMinimumSize(new Dimension(28, 28));
    addButton.setMaximumSize(new Dimension(28, 28));
    addButton.setToolTipText("Add Group");
    addButton.setOpaque(false);
    addButton.setBorderPainted(false);
    addButton.addMouseListener(ConfigurationContext.getMenuProvider().getButtonMouseAdapter());
    addButton.addActionListener(new GroupsPanel_addButton_actionAdapter(this));
    // The delete button is built disabled and hidden; the deletion code here runs from editor
    // events 20 and 130.
    deleteButton.setEnabled(false);
    deleteButton.setVisible(false);
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    deleteButton.setMaximumSize(new Dimension(28, 28));
    deleteButton.setMinimumSize(new Dimension(28, 28));
    deleteButton.setPreferredSize(new Dimension(28, 28));
    deleteButton.setOpaque(false);
    deleteButton.setToolTipText("Delete Group");
    deleteButton.setFocusPainted(false);
    deleteButton.setIcon(delImage);
    deleteButton.setText("");
    deleteButton.setIcon(delImage);
    deleteButton.setBorderPainted(false);
    deleteButton.addMouseListener(ConfigurationContext.getMenuProvider().getButtonMouseAdapter());
    deleteButton.addActionListener(new GroupsPanel_deleteButton_actionAdapter(this));

    jToolBar1.setOpaque(false);
    jToolBar1.setFloatable(false);
    jToolBar1.add(addButton, null);
    jToolBar1.add(editButton, null);
    jToolBar1.add(deleteButton, null);
    setUplinkToolBar(this.jToolBar1);

    contentPanel.setBorder(null);
    contentPanel.setOpaque(false);
    contentPanel.setLayout(borderLayout1);
    contentPanel.add(groupsTable, java.awt.BorderLayout.CENTER);

    this.setLayout(borderLayout2);
    this.add(mainTitleLabel, java.awt.BorderLayout.NORTH);
    this.add(contentPanel, java.awt.BorderLayout.CENTER);
  }

  public static void main(String[] args) {

  }

  void groupsTable_mouseReleased(MouseEvent e) {

  }

  /**
   * Key releases resync the buttons, so selection changes made from the keyboard update them the
   * same way a mouse press does.
   */
  void groupsTable_keyReleased(KeyEvent e) {
    syncButtons();
  }

}

/**
 * Forwards press and release on the groups table to the panel's handlers.
 */
class GroupsPanel_groupTable_mouseAdapter
    extends java.awt.event.MouseAdapter {
  GroupsPanel adaptee;

  GroupsPanel_groupTable_mouseAdapter(GroupsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.groupTable_mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    adaptee.groupsTable_mouseReleased(e);
  }

}

/**
 * Forwards add-button clicks to the panel.
 */
class GroupsPanel_addButton_actionAdapter
    implements java.awt.event.ActionListener {
  GroupsPanel adaptee;

  GroupsPanel_addButton_actionAdapter(GroupsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}

/**
 * Forwards edit-button clicks to the panel.
 */
class GroupsPanel_editButton_actionAdapter
    implements java.awt.event.ActionListener {
  GroupsPanel adaptee;

  GroupsPanel_editButton_actionAdapter(GroupsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.editButton_actionPerformed(e);
  }
}

/**
 * Forwards delete-button clicks to the panel's handler.
 */
class GroupsPanel_deleteButton_actionAdapter
    implements java.awt.event.ActionListener {
  GroupsPanel adaptee;

  GroupsPanel_deleteButton_actionAdapter(GroupsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}

/**
 * Forwards key releases on the groups table so button states follow keyboard selection.
 */
class GroupsPanel_groupsTable_keyAdapter
    extends java.awt.event.KeyAdapter {
  GroupsPanel adaptee;

  GroupsPanel_groupsTable_keyAdapter(GroupsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void keyReleased(KeyEvent e) {
    adaptee.groupsTable_keyReleased(e);
  }
}
