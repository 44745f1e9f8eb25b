/*
 * Edits one object server group and the roles granted to it. configureObject loads the item into
 * the form and fills the two role lists from RoleData, which also builds the role name-to-ID map.
 * OK validates a new group, writes the group, turns the assigned role names back into IDs through
 * that map, and passes them to RoleData. Only after all these succeed does it update the GroupItem
 * and fire the event. Any SQL error is shown and leaves both the dialog and the item unchanged.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.GroupItem;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.ui.TwinListPanel;
import com.velvedex.objectserver.GroupData;
import com.velvedex.objectserver.RoleData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmNumberSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

/**
 * Dialog panel that adds a user group to the object server (security.groups) or changes one, with
 * the roles granted to it (security.roles, security.role_grants). A new group takes a name and an
 * unused ID; an existing one keeps both, and only its description and roles change. OK fires
 * editor event 1 (added) or 2 (changed) with the GroupItem; Cancel fires event 8 with no item.
 * Either one closes the dialog.
 */
public class EditGroupPanel extends DefaultEditor
{
  /**
   * Must be set before configureObject, which reads groups through it.
   */
  GroupData _groupData = null;
  /**
   * Must be set before configureObject, which reads the roles and grants through it.
   */
  RoleData _roleData = null;
  /**
   * The item being edited; it is changed only after OK succeeds.
   */
  GroupItem _groupItem = null;
  /** role name -> Integer role ID */
  Map _roleIDs = null;

  JmHeaderPanel mainTitleLabel = new JmHeaderPanel("Group Details  ",
      "A group of ObjectServer users and the roles granted to it.", "resources/scusers.png");
  JTextField jGroupName = new JTextField(24);
  /**
   * Starts at 1 but allows 0 up to Integer.MAX_VALUE.
   */
  JmNumberSpinner jGroupID = new JmNumberSpinner(1, 0, Integer.MAX_VALUE, 1);
  JTextField jDescription = new JTextField(24);
  /**
   * The destination list holds the assigned roles and the source list the unassigned ones.
   */
  TwinListPanel roleSelectPanel = new TwinListPanel();
  JmDialogButtons buttonPanel = new JmDialogButtons();

  public EditGroupPanel()
  {
    try
    {
      jbInit();
      setTabLabel("Group Details");
    }
    catch (Exception ex)
    {
      // A failure while building is logged, and the panel may be left partly built.
      ConfigurationContext.getLogger().logSystem("EditGroupPanel.EditGroupPanel", ex);
    }
  }

  public void setGroupData(GroupData groupData)
  {
    _groupData = groupData;
  }

  public void setRoleData(RoleData roleData)
  {
    _roleData = roleData;
  }

  /**
   * Shows the GroupItem; call it after setEditingExistingObject and the data setters. A new group
   * is offered the lowest ID no group has.
   */
  public boolean configureObject(Object obj)
  {
    // The superclass call runs before the type check, so it also sees objects of other types.
    super.configureObject(obj);

    if (!(obj instanceof GroupItem))
      return false;

    _groupItem = (GroupItem) obj;
    boolean existing = isEditingExistingObject();

    try
    {
      jGroupName.setText(_groupItem.getGroupName());
      jDescription.setText(_groupItem.getDescription());
      // An existing group keeps its name and ID: both controls are locked, and OK writes only its
      // description and roles.
      jGroupName.setEditable(!existing);
      jGroupID.setEnabled(!existing);
      jGroupID.setValue(new Integer(existing ? _groupItem.getGroupID() : getUnusedGroupID()));
      // A new group has no grants, so -1 is passed as its ID.
      populateRoleLists(existing ? _groupItem.getGroupID() : -1);
      return true;
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError("Failed to get group information from the ObjectServer:",
                                "EditGroupPanel.configureObject", ex);
      return false;
    }
  }

  /**
   * Rescans the whole list after each hit. For IDs {1, 2, 4}, the first pass hits 1, the next hits
   * 2, and a pass with no hit returns 3. It never returns 0.
   */
  private int getUnusedGroupID() throws SQLException
  {
    Vector groups = _groupData.getAllGroupItems();
    int id = 1;
    for (boolean taken = true; taken; )
    {
      taken = false;
      for (int i = 0; i < groups.size() && !taken; i++)
      {
        if (((GroupItem) groups.get(i)).getGroupID() == id)
        {
          taken = true;
          id++;
        }
      }
    }
    return id;
  }

  /**
   * Fills the assigned list with the roles granted to the group and the other list with the rest.
   */
  private void populateRoleLists(int groupID) throws SQLException
  {
    // Granted roles are matched by ID, because contains compares against the map's ID values.
    Vector granted = _roleData.getGrantedRoleIDs(groupID);
    _roleIDs = _roleData.getRoles();

    Vector assigned = new Vector();
    Vector remaining = new Vector();
    // The role lists follow the iteration order of the map that RoleData returns.
    for (Iterator it = _roleIDs.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry role = (Map.Entry) it.next();
      (granted.contains(role.getValue()) ? assigned : remaining).add(role.getKey());
    }

    roleSelectPanel.setDstList((String[]) assigned.toArray(new String[0]));
    roleSelectPanel.setSrcList((String[]) remaining.toArray(new String[0]));
  }

  /**
   * A message for the user when the new group's name or ID is unusable, otherwise null.
   */
  private String validateAdd(String name, int id) throws SQLException
  {
    // The caller trims the name, so a name of only spaces is caught here.
    if (name.length() == 0)
      return "A name for the group must be entered.";

    Vector groups = _groupData.getAllGroupItems();
    for (int i = 0; i < groups.size(); i++)
    {
      GroupItem group = (GroupItem) groups.get(i);
      // Names are compared ignoring case, so "Ops" clashes with "OPS".
      if (group.getGroupName().equalsIgnoreCase(name))
        return "A group with this name already exists.  Please enter a unique name.";
      if (group.getGroupID() == id)
        return "A group with ID " + id + " already exists.  Please enter a unique group ID.";
    }
    return null;
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    // For an existing group, the locked spinner still holds the loaded ID, which is used as the
    // key for the update.
    String name = jGroupName.getText().trim();
    int id = jGroupID.getValueAsInt();

    try
    {
      ConfigurationContext.showWorking(true);

      if (isEditingExistingObject())
      {
        _groupData.setDescription(id, jDescription.getText());
      }
      else
      {
        String error = validateAdd(name, id);
        if (error != null)
        {
          ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error", error);
          return;
        }
        // The group is added before the grants, which are then written under its ID.
        _groupData.addGroup(id, name, jDescription.getText());
      }

      // The assigned list holds role names, and the map converts them back to role IDs.
      ListModel assigned = roleSelectPanel.getDstList().getModel();
      Vector roleIDs = new Vector();
      for (int i = 0; i < assigned.getSize(); i++)
        roleIDs.add(_roleIDs.get(assigned.getElementAt(i)));
      // The full list of assigned role IDs is passed, which is empty when no role is assigned.
      _roleData.setGrants(id, roleIDs);
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError("Failed to update the group in the ObjectServer:",
                                "EditGroupPanel.okButton_actionPerformed", ex);
      // Returning skips updating the item and the event, so the dialog stays open.
      return;
    }
    finally
    {
      ConfigurationContext.showWorking(false);
    }

    // For an existing group, the name and ID come from locked controls and so match what was
    // loaded.
    _groupItem.setGroupID(id);
    _groupItem.setGroupName(name);
    _groupItem.setDescription(jDescription.getText());
    generateEditorEvent(isEditingExistingObject() ? 2 : 1, _groupItem);
    ConfigurationContext.panelDisposeParent(this);
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    generateEditorEvent(8, null);
    ConfigurationContext.panelDisposeParent(this);
  }

  private void jbInit() throws Exception
  {
    mainTitleLabel.setLeftColor(Color.white);
    mainTitleLabel.setRightColor(Color.white);

    JPanel detailsPanel = new JPanel(new GridBagLayout());
    detailsPanel.setOpaque(false);
    detailsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
    addRow(detailsPanel, 0, "Group Name: ", jGroupName);
    addRow(detailsPanel, 1, "Group ID: ", jGroupID);
    addRow(detailsPanel, 2, "Description: ", jDescription);

    roleSelectPanel.setNewButtonVisible(false);
    roleSelectPanel.setDeleteButtonVisible(false);
    roleSelectPanel.setSourceListName("Unassigned Roles: ");
    roleSelectPanel.setDestinationListName("Assigned Roles: ");
    roleSelectPanel.setBorder(new TitledBorder("Roles"));

    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setOpaque(false);
    contentPanel.add(detailsPanel, BorderLayout.NORTH);
    contentPanel.add(roleSelectPanel, BorderLayout.CENTER);

    // The constants of the dialog buttons route OK and Cancel to the panel's handlers.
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
    add(mainTitleLabel, BorderLayout.NORTH);
    add(contentPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * The row is given explicitly, so a call may place its label and field in any row.
   */
  private void addRow(JPanel panel, int row, String label, Component field)
  {
    panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
  }
}
