/*
 * Provides a Swing editor for creating or editing one ObjectServer user: username, full name,
 * numeric ID, the password pair, external authentication, the enabled flag, group membership and
 * restriction filters. configureObject copies the caller's UserItem into a working copy,
 * initialiseControls sets which fields can be edited and proposes a free ID for a new user, and
 * setControlsFromUserItem fills the fields and splits the groups into assigned and unassigned
 * lists. The OK handler validates the fields, copies the controls back into the working copy and
 * calls addUser or updateUser, which write through UserData and GroupData, may create an OwnerUID
 * conversion, and then copy the working copy into the caller's item. setUserData and setGroupData
 * must be called before configureObject, because the ID lookup and the group lists read those
 * fields. The small adapter classes at the end forward Swing events to the handler methods.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.GroupItem;
import com.velvedex.centralconfig.common.PropertyItem;
import com.velvedex.centralconfig.common.UserItem;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.editors.GroupListCellRenderer;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.OS;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.ui.RestrictionFilterSelectionPanel;
import com.velvedex.common.repository.ui.TwinListPanel;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.objectserver.ConversionsData;
import com.velvedex.objectserver.GroupData;
import com.velvedex.objectserver.MetaData;
import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.objectserver.PropertiesData;
import com.velvedex.objectserver.RoleData;
import com.velvedex.objectserver.UserData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmNumberSpinner;
import com.velvedex.swing.JmShadedPanel;
import com.velvedex.swing.JmSingleFiledLayout;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class EditUserPanel extends DefaultEditor
{
  /**
   * Column under which this panel looks up, adds and removes the per-user conversion; the user ID
   * is the key, and the full name or the username is the value.
   */
  private static final String USERID_CONVERSION_COLUMN =
    "OwnerUID";
  /**
   * Label texts that setUserType shows for the type codes 3, 1 and 2 respectively.
   */
  private static final String NORMAL_USER_TYPE =
    "Normal User";
  private static final String SUPER_USER_TYPE =
    "Super User";
  private static final String ADMIN_USER_TYPE =
    "Administrator";
  private static final int MAXIMUM_USER_ID =
    Integer.MAX_VALUE;
  private static final int MINIMUM_USER_ID =
    0;
  /**
   * Server property read by initialiseControls to decide whether the external-authentication box
   * can be used.
   */
  private static final String PROPERTY_SERVER_OS =
    "ServerOS";

  final ImageIcon newGroup = IconLib.getImageIcon ("resources/group_new.gif");

  /**
   * Working copy that the controls are read from and written into; because configureObject creates
   * it fresh, the caller's item changes only after a save reaches the server.
   */
  UserItem _userItem = null;
  /**
   * Item supplied by the caller; addUser and updateUser overwrite it from the working copy once
   * their server writes succeed, and it travels in the editor event fired after OK.
   */
  UserItem _originalUserItem = null;
  UserData _userData = null;
  GroupData _groupData = null;
  MetaData _metaData = null;
  /**
   * Created at most once, by setMetaData; if construction fails it stays null and the failure is
   * only logged.
   */
  ConversionsData _conversionData = null;
  PropertiesData _propertiesData = null;
  /**
   * GroupItems the user belongs to, rebuilt by populateGroupLists; updateGroupLists turns them
   * into names for the destination side of the twin list.
   */
  Vector _assignedUserGroups = new Vector ();
  /**
   * All other groups except Public, shown by name on the source side of the twin list.
   */
  Vector _remainingUserGroups = new Vector ();
  /**
   * Set only by the Change button; updateUser then sends the password and may choose the
   * password-only update call.
   */
  boolean _editedPassword = false;
  /**
   * Caller's password captured by the OK handler just before updateUser overwrites the original
   * item, so checkForPasswordChange can tell whether it changed.
   */
  private String _oldPassword = null;

  JmHeaderPanel mainTitleLabel = null;
  JmDialogButtons buttonPanel = new JmDialogButtons ();
  JmShadedPanel content = new JmShadedPanel ();
  JmShadedPanel contentPanel = new JmShadedPanel ()
  {
    public Insets getInsets ()
    {
      return new Insets (7, 7, 7, 7);
    }
  };

  JLabel userNameLabel = new JLabel ("Username: ");
  JTextField jUserName = new JTextField ();
  JLabel fullNameLabel = new JLabel ("Full Name: ");
  JTextField jFullName = new JTextField ();
  JLabel idLabel = new JLabel (" User ID: ");
  JCheckBox createConversionCB = new JCheckBox ("Create Conversion");
  /**
   * Starts at 1, accepts 0 up to Integer.MAX_VALUE and steps by 1; for a new user
   * initialiseControls replaces the start value with the lowest free ID.
   */
  JmNumberSpinner jUserID = new JmNumberSpinner (1, 0, Integer.MAX_VALUE, 1);
  JTabbedPane jTabbedPane1 = new JTabbedPane ();
  JmShadedPanel settingsPanel = new JmShadedPanel ();
  JCheckBox jEnabled = new JCheckBox ("User Enabled");
  JLabel verifyLabel = new JLabel ("Verify: ");
  JPasswordField jPassword = new JPasswordField ();
  JLabel passwordLabel = new JLabel ("Password: ");
  JPasswordField jVerify = new JPasswordField ();
  JCheckBox jUsePam = new JCheckBox ("External Authentication");
  JButton jChangePassword = new JButton ("Change");
  /**
   * Source list holds unassigned group names and destination list holds assigned ones;
   * getAssignedGroups, getUnassignedGroups and getUserType all read these list models rather than
   * the GroupItem vectors.
   */
  TwinListPanel groupSelectPanel = new TwinListPanel ();
  JPanel groupsPanel = new JPanel ();
  JPanel filterPanel = new JPanel ();
  RestrictionFilterSelectionPanel restrictionFiltersPanel =
    new RestrictionFilterSelectionPanel ();
  BorderLayout borderLayout1 = new BorderLayout ();
  BorderLayout borderLayout2 = new BorderLayout ();
  BorderLayout borderLayout3 = new BorderLayout ();
  JPanel jPanel1 = new JPanel ();
  JLabel idLabel1 = new JLabel (" User ID: ");
  BorderLayout borderLayout4 = new BorderLayout ();
  JLabel jLabel1 = new JLabel ();
  JLabel userType = new JLabel ();
  JPanel groupListsPanel = new JPanel ();
  JPanel addGroupButtonPanel = new JPanel ();
  BorderLayout borderLayout5 = new BorderLayout ();
  BorderLayout borderLayout6 = new BorderLayout ();
  JButton jButton1 = new JButton ();
  Border border1;
  TitledBorder titledBorder1;
  GridBagLayout gridBagLayout1 = new GridBagLayout ();
  JmSingleFiledLayout verticalFlowLayout1 = new JmSingleFiledLayout ();
  JPanel jPanel2 = new JPanel ();
  JPanel jPanel3 = new JPanel ();
  JPanel jPanel4 = new JPanel ();
  JPanel jPanel5 = new JPanel ();
  JmSingleFiledLayout verticalFlowLayout2 = new JmSingleFiledLayout ();
  TitledBorder titledBorder2 = new TitledBorder ("");
  GridBagLayout gridBagLayout2 = new GridBagLayout ();
  GridBagLayout gridBagLayout3 = new GridBagLayout ();
  GridBagLayout gridBagLayout4 = new GridBagLayout ();

  
    public EditUserPanel()
    {
      try
      {
        // An exception during layout is logged and not rethrown, so construction still returns a
        // panel.
        jbInit ();
        setTabLabel ("User Details");
      }
      catch (Exception e)
      {
            ConfigurationContext.getLogger().logSystem("EditUserPanel.EditUserPanel", e);

      }
    }
  
  /**
   * Returns false only when initialiseControls fails; the boolean from setControlsFromUserItem
   * does not change the result, and an argument that is not a UserItem leaves the fields empty and
   * still returns true.
   */
  public boolean configureObject(Object obj)
    {
      // Must run first, because it builds the conversion and properties data that
      // initialiseControls and the save path use later.
      setMetaData(os.getMetaData());;
      restrictionFiltersPanel.configureObject(os);

      // The property defaults to "true", so the box is ticked unless the property is set to
      // something Lib.isTrue rejects; in that case the box keeps its current state.
      if(Lib.isTrue(System.getProperty("system.create.conversion", "true")))
        createConversionCB.setSelected(true);

      if(obj instanceof UserItem)
      {
        // Edits go into a copy so that Cancel, or a failed save, leaves the caller's item as it
        // was.
        _userItem = new UserItem();
        _originalUserItem = (UserItem)obj;
        _userItem.copy(_originalUserItem);

        if(!initialiseControls(_userItem))
          return false;

        setControlsFromUserItem(_userItem);
      }

      return true;
    }
  
  /**
   * For an existing user, locks the username, ID and both password fields; the password fields
   * open only through the Change button. For a new user, unlocks username and ID and proposes an
   * ID from the server's user list. In both cases it then decides whether external authentication
   * is offered; either SQL failure is shown to the user and returns false.
   */
  public boolean initialiseControls(UserItem cachedItem)
    {
      if(isEditingExistingObject())
      {
        groupSelectPanel.setEditable(true);
        jUserName.setEditable(false);
        jUserID.setEnabled(false);
        jPassword.setEditable(false);
        jVerify.setEditable(false);
      }
      else
      {
        jUserName.setEditable(true);
        jUserID.setEnabled(true);

        Vector users = null;

        try
        {
          // Requires setUserData to have been called; the full user list is needed to find a free
          // ID.
          users = _userData.getAllUserItems();
        }
        catch(SQLException ex)
        {
          DBInteractor.showSQLError("Failed to get user information from the ObjectServer:",
                                    "EditUserPanel.initialiseControls", ex);
          return false;
        }

        // When the server has no users this array is empty, and the search below accepts 1 at
        // once.
        Integer existingIDs[] = new Integer[users.size()];

        for(int i = 0; i < users.size(); i++)
        {
          UserItem user = (UserItem)users.get(i);
          existingIDs[i] = new Integer(user.getId());
        }

        // pick the lowest unused id, starting at 1
        int id = 1;
        boolean idOK = false;

        // Each match bumps the candidate and restarts the scan. For example, with existing IDs {1,
        // 2, 4}: 1 matches and becomes 2, 2 matches and becomes 3, and a full pass finds no 3, so
        // 3 is proposed.
        while(!idOK)
        {
          idOK = true;

          for(int i = 0; i < existingIDs.length; i++)
          {
            if(existingIDs[i].intValue() == id)
            {
              idOK = false;
              id++;
              break;
            }
          }
        }

        // The spinner takes a Long, so the int ID is boxed as one.
        jUserID.setValue(new Long(id));
      }

      try
      {
        // checkForPAMEnabled is true only for server major version 7 with minor below 73. In that
        // case ServerOS equal to WINDOWS in any case disables the box, and a missing property
        // leaves its state as it was. Every other version enables it.
        if(checkForPAMEnabled())
        {
          PropertyItem item = _propertiesData.getPropertyItem(PROPERTY_SERVER_OS);

          if(item != null)
          {
            if(item.getValue().compareToIgnoreCase ("WINDOWS") == 0)
              jUsePam.setEnabled(false);
            else
              jUsePam.setEnabled(true);
          }
        }
        else
          jUsePam.setEnabled(true);
      }
      catch(SQLException ex)
      {
        DBInteractor.showSQLError("Failed to get ServerOS property from the ObjectServer:",
                                  "EditUserPanel.initialiseControls", ex);
        return false;
      }

      return true;
    }

  /**
   * Keeps the metadata and derives the conversion and properties data from its ObjectServer and
   * database connections; each create call does nothing if its object already exists.
   */
  private void setMetaData(MetaData metaData)
  {
    _metaData = metaData;
    createConversionData(metaData.getObjectServerConnection(), metaData.getDatabaseConnection());
    createPropertiesData(metaData.getObjectServerConnection(), metaData.getDatabaseConnection());
  }

  public void setUserData(UserData userData)
  {
    _userData = userData;
  }

  public void setGroupData(GroupData groupData)
  {
    _groupData = groupData;
  }
  
  private void createConversionData(ObjectServerConnect objectServer, Connection dbConnection)
    {
      if(_conversionData == null)
      {
        try
        {
        _conversionData = new ConversionsData(objectServer, dbConnection, _metaData);
      }
        catch(Exception ex)
      {
          ConfigurationContext.getLogger().logSystem("EditUserPanel.createConversionData", ex);
      }
      }
    }
  
  private void createPropertiesData(ObjectServerConnect objectServer, Connection dbConnection)
    {
      if(_propertiesData == null)
      {
        try
        {
          _propertiesData = new PropertiesData(objectServer, dbConnection);
      }
        catch(Exception ex)
      {
          ConfigurationContext.getLogger().logSystem("EditUserPanel.createPropertiesData", ex);
        }
      }
    }

  /**
   * Linear search of GroupItems by numeric group ID; a null vector counts as no match.
   */
  private boolean findGroup(int id, Vector userGroups)
  {
    boolean result = false;

    if(userGroups == null)
      return false;

    for(Iterator it = userGroups.iterator(); it.hasNext(); )
    {
      GroupItem group = (GroupItem)it.next();

      if(group.getGroupID() == id)
      {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Same search by name, using exact, case-sensitive equals; updateUser uses it to compare
   * twin-list names with the server's group list.
   */
  private boolean findGroup(String groupName, Vector userGroups)
  {
    boolean result = false;

    if(userGroups == null)
      return false;

    for(Iterator it = userGroups.iterator(); it.hasNext(); )
    {
      GroupItem group = (GroupItem)it.next();

      if(group.getGroupName().equals(groupName))
      {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Loads the user's groups and all groups from the server, then splits them; an SQL failure is
   * reported in a dialog and returns false.
   */
  public boolean populateGroupLists(int id)
  {
    try
    {
      populateGroupLists(_groupData.getGroupItems(id), _groupData.getAllGroupItems());
      return true;
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to get groups or group members from the ObjectServer:",
                               "EditUserPanel.populateGroupLists", ex);
      return false;
    }
  }

  /**
   * Uses groups already held on the item when there are any, which keeps unsaved group choices;
   * otherwise it loads them by the item's ID.
   */
  public boolean populateGroupLists(UserItem userItem)
  {
    try
    {
      if(userItem.getGroups() == null)
      {
        populateGroupLists(userItem.getId());
        return true;
      }

      populateGroupLists(userItem.getGroups(), _groupData.getAllGroupItems());
      return true;
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to get groups or group members from the ObjectServer:",
                                "EditUserPanel.populateGroupLists", ex);
      return false;
    }
  }
  
  /**
   * Clears both vectors and then sorts every group by ID into assigned or remaining. Public, in
   * any case, is skipped on both sides, so it never appears in the twin list. For example, all =
   * {Public, Admin, Ops} with Ops assigned gives assigned [Ops] and remaining [Admin]. A null
   * assigned vector puts everything into remaining. Any exception, such as a null list of all
   * groups, is logged and returns false.
   */
  public boolean populateGroupLists(Vector assignedGroups, Vector allGroups)
    {
      try
      {
        _assignedUserGroups.clear();
        _remainingUserGroups.clear();
      GroupItem group = null;
        
      for(int i = 0; i < allGroups.size(); i++)
        {
          group = (GroupItem)allGroups.get(i);

        if(group.getGroupName().compareToIgnoreCase("Public") == 0)
            continue;
          
          if(findGroup(((GroupItem)allGroups.get(i)).getGroupID(), assignedGroups))
            _assignedUserGroups.add(group);
          else
            _remainingUserGroups.add(group);
        }
        
        return true;
      }
      catch(Exception ex)
      {
        ConfigurationContext.getLogger().logSystem("EditUserPanel.populateGroupLists", ex);
        return false;
      }
    }

  /**
   * Fills the controls in order: text fields, flags, passwords, ID, type label, group lists, then
   * restriction filters. Any exception is logged and returns false, possibly after some controls
   * were already set.
   */
  private boolean setControlsFromUserItem(UserItem userItem)
  {
    try
    {
      setUserName(userItem.getName());
      setFullName(userItem.getFullName());
      setEnabled(userItem.isEnabled());
      setPAM(userItem.isPAM());

      // A user with external authentication gets no password loaded and no Change button.
      if(!userItem.isPAM())
      {
        setPassword(userItem.getPassword());
        jChangePassword.setEnabled(true);
      }
      else
        jChangePassword.setEnabled(false);

      // For a new user the spinner keeps the ID that initialiseControls proposed.
      if(isEditingExistingObject())
        setUserID(userItem.getId());

      setUserType(userItem.getUserType());

      // Only a new user that arrives with preset groups uses them; otherwise groups are read from
      // the server by ID.
      if (!isEditingExistingObject() && userItem.getGroups()!=null)
      {
        if(!populateGroupLists(userItem))
          return false;
      }
      else
      {
        if(!populateGroupLists(userItem.getId()))
          return false;
      }

      // Must follow populateGroupLists, because it copies the freshly split vectors into the twin
      // list.
      updateGroupLists();

      // Reads the spinner, so for a new user the filters are keyed to the proposed ID.
      restrictionFiltersPanel.initialiseForUsers(getUserID());

      // An item ID of -1 carries preset filters; they are assigned and then re-keyed to the
      // spinner's ID.
      if(userItem.getId() == -1)
      {
        restrictionFiltersPanel.setAssignedRestrictionFilters(userItem.getRestrictionFilters());
        restrictionFiltersPanel.changeUserOrGroupID(getUserID());
      }

      return true;
    }
    catch(Exception ex)
    {
      ConfigurationContext.getLogger().logSystem("EditUserPanel.setControlsFromUserItem", ex);
      return false;
    }
  }
  
  /**
   * Example: version 7.72 gives true, while 7.73 or any major version other than 7 gives false.
   * Any failure while querying the version also gives false.
   */
  public boolean checkForPAMEnabled()
    {
      try
      {
      int MajorVersion = MetaData.getOSVersion(os.getConnection()); 
      if(MajorVersion != 7 || MetaData.getOSMinorVersion(os.getConnection()) >= 73)
          return false;
        else
          return true;
      }
      catch(Exception ex)
      {
        return false;
      }
    }

  public void setUserName(String userName)
  {
    jUserName.setText(userName);
  }
  
  public String getUserName()
    {
    // Surrounding spaces are trimmed from the username, but getFullName returns its text
    // untrimmed.
    return jUserName.getText().trim();
    }
  
  public void setFullName(String userName)
    {
    jFullName.setText(userName);
    }
  
  public String getFullName()
    {
    return jFullName.getText();
    }
  
  /**
   * A failure to set the spinner is printed, not thrown.
   */
  public void setUserID(int userid)
  {
      try
      {
        jUserID.setValue(new Long(userid));
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
  
  /**
   * Can throw, so callers such as setUserItemFromControls and updateConversion catch Exception.
   */
  public int getUserID() throws Exception
    {
      return jUserID.getValueAsInt();
    }
  
  /**
   * Fills both fields, so an unchanged password passes the equality check in the OK handler.
   */
  public void setPassword(String password)
    {
      jPassword.setText(password);
      jVerify.setText(password);
    }
  
  public String getPassword()
    {
      return new String(jPassword.getPassword());
    }
  
  public String getPasswordVerification()
    {
      return new String(jVerify.getPassword());
    }

  /**
   * Reads and writes only the "User Enabled" checkbox.
   */
  public void setEnabled(boolean enabled)
  {
    jEnabled.setSelected(enabled);
  }

  public boolean isEnabled()
    {
    return jEnabled.isSelected();
    }
  
  public void setPAM(boolean pam)
  {
    jUsePam.setSelected(pam);
    }
  
  public boolean isPAM()
    {
    return jUsePam.isSelected();
    }
  
  /**
   * The codes match those produced by getUserType: 1 super user, 2 administrator; 3 and any other
   * value show as a normal user.
   */
  public void setUserType(int type)
    {
      switch (type)
      {
        case 1:
          userType.setText(SUPER_USER_TYPE);
          break;

        case 2:
          userType.setText(ADMIN_USER_TYPE);
          break;

        case 3:
          userType.setText(NORMAL_USER_TYPE);
          break;

        default:
          userType.setText(NORMAL_USER_TYPE);
          break;
      }
    }

  /**
   * Derives the type from the assigned group names, ignoring case: SYSTEM gives 1 and stops the
   * scan, ADMINISTRATOR gives 2, and otherwise the result is 3. Example: [Administrator, Ops]
   * gives 2, and [Administrator, System] gives 1. The cast to String holds because
   * updateGroupLists fills the lists with names.
   */
  public int getUserType()
  {
    Vector groups = getAssignedGroups();
    Object group = null;
    String groupName = "";

    int type = 3;

    for(int i = 0; i < groups.size(); i++)
    {
      groupName = (String)groups.get(i);

      if(groupName.compareToIgnoreCase("ADMINISTRATOR") == 0)
          type = 2;

      if(groupName.compareToIgnoreCase("SYSTEM") == 0)
      {
        type = 1;
        break;
      }
    }

    return type;
  }

  /**
   * Copies the destination list model, which holds the assigned group names, into a new Vector;
   * getUnassignedGroups does the same for the source list.
   */
  public Vector getAssignedGroups()
  {
    Vector groups = new Vector();
    ListModel model = groupSelectPanel.getDstList().getModel();
    int size = model.getSize();

    for(int i = 0; i < size; i++)
      groups.add(model.getElementAt(i));

    return groups;
  }

  public Vector getUnassignedGroups()
  {
    Vector groups = new Vector();
    ListModel model = groupSelectPanel.getSrcList().getModel();
    int size = model.getSize();

    for(int i = 0; i < size; i++)
      groups.add(model.getElementAt(i));

    return groups;
  }
  
  public boolean isCreateConversion()
    {
    return createConversionCB.isSelected();
    }

  public ImageIcon getTabIcon()
  {
    return IconLib.loadImageIcon ("resources/scusert.png");
  }

  /**
   * True when system.conversion.type is unset or exactly "fullname"; the comparison is
   * case-sensitive.
   */
  private boolean isFullNameMode()
  {
    return System.getProperty("system.conversion.type", "fullname").equals("fullname");
  }

  /**
   * The conversion value is the full name in full-name mode and the username otherwise.
   */
  private void _createConversion(int userID)
  {
    if(isFullNameMode())
      createConversion(userID, getFullName());
    else
      createConversion(userID, getUserName());
  }

  /**
   * Does nothing unless the conversion box is ticked. A missing conversion is created; an existing
   * one is replaced only after the user confirms, by removing and then recreating it. A failed
   * removal skips the recreate. Exceptions, including a spinner read failure, are only logged.
   */
  private void updateConversion()
  {
    int userID = 0;

    try
    {
      userID = getUserID();

      if(!isCreateConversion())
        return;

      if(!doesConversionExist(userID))
        _createConversion(userID);
      else
      {
        if(ShowDialog.askYesNo(null, "Confirmation Required",
                               "A conversion for this user already exists.  Do you wish to overwrite it?"))
        {
          if(removeConversion(userID))
            _createConversion(userID);
        }
      }
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem("EditUserPanel.updateConversion", ex);
    }
  }

  private boolean doesConversionExist(int userID)
  {
    // Checks the conversion cache held by the metadata rather than querying the server.
    return _metaData.getCachedConversion(USERID_CONVERSION_COLUMN, userID) != null;
  }

  /**
   * Adds the conversion for this user ID; an SQL failure is reported in a dialog and returns
   * false. removeConversion below follows the same pattern.
   */
  private boolean createConversion(int userID, String value)
  {
    try
    {
      _conversionData.addConversion(USERID_CONVERSION_COLUMN, userID, value);
      return true;
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to add conversion to the ObjectServer:",
                                "EditUserPanel.createConversion", ex);
      return false;
    }
  }

  private boolean removeConversion(int userID)
  {
    try
    {
      _conversionData.removeConversion(USERID_CONVERSION_COLUMN, userID);
      return true;
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to remove conversion from the ObjectServer:",
                                "EditUserPanel.removeConversion", ex);
      return false;
    }
  }

  /**
   * Sends the filter panel's current assignments, identified by username, to the server; an SQL
   * failure is reported in a dialog and returns false.
   */
  private boolean updateRestrictionFilters()
  {
    try
    {
      restrictionFiltersPanel.updateRestrictionFiltersInObjectServer(getUserName());
      return true;
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to update the restrictions for the user in the ObjectServer:",
                                "EditUserPanel.UpdateRestrictionFilters", ex);
      return false;
    }
  }

  /**
   * Converts both GroupItem vectors into name arrays and pushes them to the twin list: assigned
   * names to the destination side, remaining names to the source side.
   */
  private void updateGroupLists()
  {
    Object ar[] = null;

    // The array is created as String[], so the String[] casts passed to the twin list succeed even
    // though the variable is typed Object[].
    ar = new String[_assignedUserGroups.size()];

    for(int i = 0; i < _assignedUserGroups.size(); i++)
      ar[i] = ((GroupItem)_assignedUserGroups.get(i)).getGroupName();

    groupSelectPanel.setDstList((String [])ar);

    ar = new String[_remainingUserGroups.size()];

    for(int i = 0; i < _remainingUserGroups.size(); i++)
      ar[i] = ((GroupItem)_remainingUserGroups.get(i)).getGroupName();

    groupSelectPanel.setSrcList((String [])ar);
  }

  /**
   * Copies every control into the item. The OK handler runs this only after checking that the
   * password and its verification match, so both password calls leave the same value. An exception
   * is logged and can leave the item partly updated.
   */
  private void setUserItemFromControls(UserItem userItem)
  {
    try
    {
      userItem.setName(getUserName());
      userItem.setFullName(getFullName());
      userItem.setId(getUserID());
      userItem.setPassword(getPassword());
      userItem.setPassword(getPasswordVerification());
      userItem.setUserType(getUserType());
      userItem.setEnabled(isEnabled());
      userItem.setPAM(isPAM());
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem("EditUserPanel.setUserItemFromControls", ex);
    }
  }
  
  /**
   * Rejects the save if the passwords differ, then validates username, full name and password
   * against the security.users columns. It then follows the edit path (update, password sync,
   * filters, event 2) or the add path (validateAdd, add, filters, event 1). Every failure returns
   * early and keeps the dialog open; only the success path reaches panelDisposeParent. The finally
   * block clears the working indicator on every path.
   */
  void okButton_actionPerformed (ActionEvent e)
    {
    try
    {
      if(getPassword().compareTo (getPasswordVerification ()) != 0)
      {
        ShowDialog.showError(ConfigurationContext.getApplicationFrame(),
                             "Password Error",
                             "The supplied passwords are not the same.");
        return;
      }

	   // Each verifyField call gets the control, the metadata, a display name, the schema
	   // "security", the table "users" and a column name; any non-null result is the error text
	   // shown to the user.
	   String error = _userData.verifyField(
	   		jUserName,
	   		_metaData,
	   		"Username",
	   		"security",
	   		"users",
	   		"UserName",
	   		false);

	  if(error != null)
	  {
	  	ShowDialog.showError(ConfigurationContext.getApplicationFrame(),
			                     "Validation Error", error);
       return;
	  }
	  
	  error = _userData.verifyField(
	   		jFullName,
	   		_metaData,
	   		"Full Name",
	   		"security",
	   		"users",
	   		"FullName",
	   		true);

	  if(error != null)
	  {
	  	ShowDialog.showError(ConfigurationContext.getApplicationFrame(),
			                     "Validation Error", error);
       return;
	  }

	  error = _userData.verifyField(
	   		jPassword,
	   		_metaData,
	   		"Password",
	   		"security",
	   		"users",
	   		"Passwd",
	   		true);

	  if(error != null)
	  {
	  	ShowDialog.showError(ConfigurationContext.getApplicationFrame(),
			                     "Validation Error", error);
       return;
	  }
	  
      if(isEditingExistingObject())
      {
        // Must be read before updateUser copies the working item over the original, or the old
        // password would be lost.
        _oldPassword = _originalUserItem.getPassword();
        setUserItemFromControls(_userItem);

        if(!updateUser())
          return;

        // Runs after the server update so that the repository connection is only offered the new
        // password once the user change has succeeded.
        checkForPasswordChange();

        if(!updateRestrictionFilters())
          return;

        generateEditorEvent(2, _originalUserItem);
      }
      else
      {
	    // Add-only validation of ID, username and the password pair; a non-null result is the
	    // message shown to the user.
	    if((error = _userData.validateAdd(
	    	getUserID(), getUserName(), getPassword(), getPasswordVerification())) != null)
        {
          ShowDialog.showError(ConfigurationContext.getApplicationFrame(),
                               "Validation Error", error);
          return;
        }

        setUserItemFromControls(_userItem);

        if(!addUser())
          return;

        if(!updateRestrictionFilters())
          return;

        generateEditorEvent(1, _originalUserItem);
      }
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to update the user in the ObjectServer:",
                                "EditUserPanel.okButton_mouseClicked", ex);
      return;
    }
    catch(Exception ex)
    {
      ConfigurationContext.getLogger().logSystem("EditUserPanel.okButton_actionPerformed", ex);
      return;
    }
    finally
    {
      ConfigurationContext.showWorking(false);
    }

    ConfigurationContext.panelDisposeParent(this);
  }

  /**
   * Reads the assigned names, creates the user, assigns each group by name, copies the working
   * item into the original, and then handles the conversion. It returns false when
   * UserData.addUser reports false or any SQL call fails; a group failure after the user was
   * created leaves that user on the server. The working indicator is cleared in finally.
   */
  private boolean addUser()
  {
    try
      {
        ConfigurationContext.showWorking(true);
      Vector groups = getAssignedGroups();

        if(!_userData.addUser(_userItem.getId(), _userItem.getName(),
                              _userItem.getFullName(), _userItem.getPassword(),
                              _userItem.isPAM(), _userItem.isEnabled(), false))
          return false;
      
        for(int i = 0; i < groups.size(); i++)
        {
          String group = (String)groups.get(i);
          _groupData.assignGroup(group, _userItem.getName());
        }
      
      _originalUserItem.copy(_userItem);

      // the conversion is updated once the user has been added
      updateConversion();
      
        return true;
      }
      catch (SQLException ex)
      {
        DBInteractor.showSQLError("Failed to add the user to the ObjectServer:",
                                  "EditUserPanel.addUser", ex);
        return false;
      }
      finally
      {
        ConfigurationContext.showWorking(false);
      }
    }

  /**
   * Runs the conversion step first and then one of three update calls. The root user always gets
   * the name, full name, password and PAM call. Other users get the password-only call when Change
   * was pressed, enabled, PAM and type are unchanged, and PAM is off; otherwise they get the full
   * call. password stays null unless Change was pressed. Group membership is then reconciled with
   * the server.
   */
  private boolean updateUser()
  {
    try
    {
      ConfigurationContext.showWorking(true);

      Vector groupsToAssign = getAssignedGroups();
      Vector groupsToUnassign = getUnassignedGroups();

      boolean passwordChanged = false;
      updateConversion();

      if(isEditingExistingObject())
      {
        String password = null;

        if(_editedPassword)
        {
          password = _userItem.getPassword();

          // passwordChanged means nothing but the password differs in these three flags, which
          // permits the narrower password-only update.
          if(_originalUserItem.isEnabled() == _userItem.isEnabled() &&
             _originalUserItem.isPAM() == _userItem.isPAM() &&
             _originalUserItem.getUserType() == _userItem.getUserType())
            passwordChanged = true;
        }

        if (_userItem.getName().compareToIgnoreCase("root") == 0)
          _userData.updateUser(_userItem.getName(), _userItem.getFullName(), password,
                               _userItem.isPAM(), !_editedPassword);
        else
        {
          if (_editedPassword && passwordChanged && !_userItem.isPAM())
            _userData.updateUser(_userItem.getName(), password, !_editedPassword);
          else
        _userData.updateUser(_userItem.getName(), _userItem.getFullName(), _userItem.isPAM(),
                     _userItem.isEnabled(), password, !_editedPassword);
        }

          // Diffs the twin list against the server's current membership. Example: server {Ops,
          // Dev} with assigned [Ops, QA] and unassigned [Dev, Admin] assigns QA and unassigns Dev.
          // A null result skips all group changes.
          Vector orgGroups = _groupData.getGroupItems(_userItem.getId());

          GroupItem group = null;
          
          if(orgGroups != null)
          {
            for(int i = 0; i < groupsToAssign.size(); i++)
            {
              String groupName = (String)groupsToAssign.get(i);

              if(!findGroup(groupName, orgGroups))
                _groupData.assignGroup(groupName, _userItem.getName());
            }
            
            for(int i = 0; i < groupsToUnassign.size(); i++)
            {
              String groupName = (String)groupsToUnassign.get(i);

              if(findGroup(groupName, orgGroups))
                _groupData.unassignGroup(groupName, _userItem.getName());
            }
          }
      }

      // Reached only after every server write succeeded, so the caller's item reflects what was
      // saved.
      _originalUserItem.copy(_userItem);
      return true;
    }
    catch(SQLException ex)
    {
      DBInteractor.showSQLError("Failed to update user on the ObjectServer:",
                                "EditUserPanel.updateUser", ex);
      return false;
    }
    finally
    {
      ConfigurationContext.showWorking(false);
    }
  }

  void cancelButton_actionPerformed (ActionEvent e)
    {
    // Fires event 8 with no item and closes the panel; the working copy is discarded, and the
    // caller's item is untouched.
    generateEditorEvent(8, null);
    ConfigurationContext.panelDisposeParent(this);
    }
  
  void jChangePassword_actionPerformed (ActionEvent e)
    {
      // Clearing and unlocking both fields makes OK compare fresh entries, and the flag makes
      // updateUser send the new password.
      _editedPassword = true;
      jPassword.setEditable(true);
      jPassword.setText("");
      jVerify.setEditable (true);
      jVerify.setText("");
    }
  
  /*
   * @see com.velvedex.centralconfig.editors.DefaultEditor#editorEventFired()
   */
  public void editorEventFired(JmEditorEvent jmee)
    {
      // Listens to the EditGroupPanel opened by the add-group button. For event 1 the new group's
      // name goes to the top of the unassigned list, so the next getUnassignedGroups sees it,
      // although _remainingUserGroups is not changed. Every event repaints and calls
      // sendUpdatedMessage. The cast needs the source list to use a DefaultListModel.
      switch (jmee.id)
      {
        case 1:
        GroupItem item = (GroupItem)jmee.arg;
        DefaultListModel model = (DefaultListModel)this.groupSelectPanel.getSrcList().getModel();
        model.insertElementAt(item.getGroupName(), 0);
        }

        repaint();
        sendUpdatedMessage ();

      }

  /**
   * Builds the header, the top strip with absolute bounds, the Groups, Restriction Filters and
   * Settings tabs, and the OK and Cancel buttons, and wires each listener to an adapter class
   * below.
   */
  private void jbInit() throws Exception
  {
    mainTitleLabel = new JmHeaderPanel ("User Details  ", "All the currently defined users of the system.", "resources/scusert.png");
    border1 = BorderFactory.createEtchedBorder (Color.white, new Color (148, 145, 140));
    titledBorder1 = new TitledBorder (border1, "Passwords");
    mainTitleLabel.setLeftColor (Color.white);
    mainTitleLabel.setRightColor (Color.white);
    mainTitleLabel.setOpaque (true);
    Dimension d5 = mainTitleLabel.getPreferredSize ();



    // JmDialogButtons identifiers 1 and 4 are wired to OK and Cancel respectively.
    buttonPanel.addActionListener (1,
                                   new EditUserPanel_okButton_actionAdapter (this));
    buttonPanel.addActionListener (4,
                                   new EditUserPanel_cancelButton_actionAdapter (this));
    
    jUserName.setMinimumSize (new Dimension (192, 21));
    jUserName.setColumns (24);
    jUserName.setBounds (new Rectangle (104, 12, 154, 20));

    jFullName.setMinimumSize (new Dimension (192, 21));
    jFullName.setColumns (24);
    jFullName.setBounds (new Rectangle (104, 44, 153, 21));
    createConversionCB.setOpaque (false);
    createConversionCB.setBounds (new Rectangle (280, 44, 195, 21));
    jEnabled.setOpaque (false);

    jPassword.setEchoChar ('*');
    jVerify.setEchoChar ('*');

    // Keyboard focus runs password, verify, external authentication, Change, then enabled, as set
    // by the setNextFocusableComponent calls here and below.
    jChangePassword.setNextFocusableComponent (jEnabled);
    jChangePassword.setOpaque (false);
    jChangePassword.addActionListener (new EditUserPanel_jChangePassword_actionAdapter (this));

    jUsePam.setNextFocusableComponent (jChangePassword);
    jUsePam.setOpaque (false);
    jUsePam.addActionListener (new EditUserPanel_jUsePam_actionAdapter (this));
    jPassword.setMinimumSize (new Dimension (192, 21));
    jPassword.setNextFocusableComponent (jVerify);
    jPassword.setOpaque (true);
    jPassword.setPreferredSize (new Dimension (192, 22));
    jVerify.setMinimumSize (new Dimension (192, 21));
    jVerify.setNextFocusableComponent (jUsePam);
    jVerify.setPreferredSize (new Dimension (192, 21));

    jButton1.setMaximumSize (new Dimension (32, 32));
    jButton1.setMinimumSize (new Dimension (32, 32));
    jButton1.setPreferredSize (new Dimension (32, 32));
    jButton1.setToolTipText ("Add new group...");
    jButton1.setIcon (newGroup);
    jButton1.setMargin (new Insets (2, 2, 2, 2));
    jButton1.setText ("");
    addGroupButtonPanel.setMinimumSize (new Dimension (42, 36));
    addGroupButtonPanel.setOpaque (false);
    addGroupButtonPanel.setPreferredSize (new Dimension (42, 36));
    groupsPanel.setOpaque (false);
    content.setOpaque (false);
    restrictionFiltersPanel.setOpaque (false);
    groupListsPanel.setOpaque (false);
    filterPanel.setOpaque (false);

    userType.setFont (new java.awt.Font ("Dialog", 1, 11));
    userType.setMinimumSize (new Dimension (34, 14));
    userType.setPreferredSize (new Dimension (34, 14));
    userType.setText ("Normal");

    settingsPanel.setLayout (verticalFlowLayout1);
    settingsPanel.setOpaque (false);

    Dimension tDimension = new Dimension (this.groupSelectPanel.getPreferredSize ());
    tDimension.width = 1;
    this.groupSelectPanel.setPreferredSize (new Dimension (0, 0));
    this.groupSelectPanel.setDeleteButtonVisible (false);
    this.groupSelectPanel.setNewButtonVisible (false);
    this.groupSelectPanel.setSourceListName ("Unassigned Groups: ");
    this.groupSelectPanel.setDestinationListName ("Assigned Groups: ");
    this.groupSelectPanel.setCellRenderers (new GroupListCellRenderer ());
    groupsPanel.setLayout (borderLayout5);
    jPanel2.setOpaque (false);
    jPanel2.setLayout (gridBagLayout2);
    jPanel3.setOpaque (false);
    jPanel3.setLayout (gridBagLayout3);
    jPanel4.setLayout (gridBagLayout4);
    jPanel5.setLayout (verticalFlowLayout2);
    jPanel5.setBorder (titledBorder2);
    jPanel5.setOpaque (false);
    titledBorder2.setTitle ("Passwords");
    jLabel1.setToolTipText ("");
    jLabel1.setText ("User Type:");
    jPanel4.setOpaque (false);
    groupListsPanel.add (groupSelectPanel, BorderLayout.NORTH);
    groupsPanel.add (groupListsPanel, BorderLayout.CENTER);
    groupListsPanel.add (groupSelectPanel, BorderLayout.CENTER);
    groupsPanel.add (addGroupButtonPanel, BorderLayout.SOUTH);
    filterPanel.setLayout (borderLayout1);
    filterPanel.add (restrictionFiltersPanel, BorderLayout.CENTER);

    jTabbedPane1.setPreferredSize (new Dimension (500, 500));
    // Each tab switch recomputes the type label, so group moves made on the Groups tab show on the
    // Settings tab.
    jTabbedPane1.addChangeListener (new EditUserPanel_jTabbedPane1_changeAdapter (this));
    jTabbedPane1.add (groupsPanel, "Groups");
    jTabbedPane1.add (filterPanel, "Restriction Filters");
    jTabbedPane1.add (settingsPanel, "Settings");
    content.setBorder (null);
    content.setLayout (borderLayout4);

    content.add (jTabbedPane1, BorderLayout.CENTER);
    content.add (jPanel1, BorderLayout.NORTH);

    contentPanel.setOpaque (false);
    contentPanel.setBorder (BorderFactory.createEtchedBorder ());
    contentPanel.setInstalled (false);
    contentPanel.setLayout (borderLayout2);
    fullNameLabel.setBounds (new Rectangle (7, 44, 96, 16));
    jUserID.setBounds (new Rectangle (358, 12, 89, 20));
    idLabel.setBounds (new Rectangle (279, 12, 76, 16));
    userNameLabel.setBounds (new Rectangle (7, 12, 96, 16));
    this.setPreferredSize (new Dimension (500, 650));
    jPanel1.setOpaque (false);
    jPanel1.setPreferredSize (new Dimension (500, 80));
    // With no layout manager, the setBounds rectangles given to the labels, fields and checkbox
    // decide their positions.
    jPanel1.setLayout (null);
    idLabel1.setText (" ");
    idLabel1.setBounds (new Rectangle (275, 66, 76, 16));
    addGroupButtonPanel.setLayout (gridBagLayout1);
    groupListsPanel.setLayout (borderLayout6);
    jButton1.setOpaque (false);
    jButton1.addActionListener (new EditUserPanel_jButton1_actionAdapter (this));

    contentPanel.add (content, BorderLayout.CENTER);

    this.setFillDirection (32);
    this.setShaddowColor (SystemColor.controlLtHighlight);
    this.setSolidFill (false);
    this.setRequestFocusEnabled (true);
    this.setLayout (borderLayout3);

    this.add (mainTitleLabel, BorderLayout.NORTH);
    this.add (contentPanel, BorderLayout.CENTER);
    this.add (buttonPanel, BorderLayout.SOUTH);

    jPanel1.add (idLabel1, null);
    jPanel1.add (userNameLabel, null);
    jPanel1.add (jUserName, null);
    jPanel1.add (idLabel, null);
    jPanel1.add (jUserID, null);
    jPanel1.add (fullNameLabel, null);
    jPanel1.add (jFullName, null);
    jPanel1.add (createConversionCB, null);
    
    
    
    groupListsPanel.add (groupSelectPanel, BorderLayout.CENTER);

    // The 442-pixel left inset pushes the add-group button toward the right edge of its
    // 500-pixel-wide row.
    addGroupButtonPanel.add (jButton1, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (0, 442, 0, 16), 0, 2));
    settingsPanel.add (jPanel5);
    jPanel5.add (jPanel2);
    jPanel5.add (jPanel3);
    settingsPanel.add (jPanel4);
    jPanel2.add (passwordLabel, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (8, 3, 0, 0), 24, 9));
    jPanel2.add (jPassword, new GridBagConstraints (1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (1, 0, 7, 0), 199, 0));
    jPanel2.add (jUsePam, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (1, 13, 0, 5), 0, 0));
    jPanel3.add (verifyLabel, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (5, 3, 0, 0), 42, 0));
    jPanel3.add (jChangePassword, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (5, 16, 0, 74), 4, 0));
    jPanel3.add (jVerify, new GridBagConstraints (1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (5, 0, 0, 0), 199, 0));
    jPanel4.add (jEnabled, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (3, 0, 0, 163), 0, 0));
    jPanel4.add (jLabel1, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (9, 3, 0, 0), 19, 0));
    jPanel4.add (userType, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (9, 6, 0, 0), 90, 0));
    
  }
  
  /**
   * Used by checkForPasswordChange to match repository connections against this panel's os; an
   * exception here, such as a null host, is caught and logged by that method's outer handler.
   */
  boolean sameAs(BasicOS os0, BasicOS os1)
    {
      // same host, platform, port and name means the same OS
      return (
        os0.getHost().getName().equals(os1.getHost().getName()) &&
        os0.getHost().getPlatform().equals(os1.getHost().getPlatform()) &&
        os0.getPort() == os1.getPort() &&
        os0.getName().equals(os1.getName())
        );
    }
  
  // look in the connections table, if username and password has changed 
  // for the user then update the connection table as well, so we still
  // connect immediately.
  void checkForPasswordChange()
  {
    try
      {
      // The old password was captured before the save copied the new values into
      // _originalUserItem, which is compared below. The server-side update has already run by
      // this point.
      String oldPassword = _oldPassword;

      // In local mode there is no remote repository, so there are no connections to update.
      if(ConfigurationContext.isLocalMode())
        return;
      
      try
      {
        // Each connection in the remote repository that matches this panel's OS is checked; the
        // prompt appears only when its login user is the edited user and the saved password
        // differs from the captured one.
        OS[] osArray = 
        ConfigurationContext.getCurrentRemoteCentralRepository().getOSs();
          
        BasicOS localOs = (BasicOS)getOS();
        
        for(int i = 0; i < osArray.length; i++)
          {
            BasicOS remoteOs = (BasicOS)osArray[i];
            if(this.sameAs(remoteOs, localOs))
            {
              // same OS, hence the same login
              String remoteOSName = remoteOs.getLoginUserName();
              if(remoteOSName.equals(_originalUserItem.getName()) && 
                 !oldPassword.equals(_originalUserItem.getPassword()))
              {
                // password has changed for the user, change the password
                // associated with the OS in the repository
                if(ShowDialog.askYesNo(
                   null,
                   "Data Synchronization",
                   "An ObjectServer connection using the same" +
                   " user has been found. Update the password of the connection?"))
                {
                  // Takes the new password from the working copy, stores the connection in the
                  // repository, and fires event 2 so that open editors refresh that OS.
                  remoteOs.setLoginPassword(_userItem.getPassword());
                    
                  ConfigurationContext.getCurrentRemoteCentralRepository().updateOS(remoteOs);
                  
                  // tell people that the OS has been changed
                  JmEditorEvent event = 
                    new JmEditorEvent(this, 2, remoteOs);
                  ConfigurationContext.getJmEditorEventMediator().fireEditorEvent(event);
                    
                  ShowDialog.showMessage(
                      null,
                      "Data Synchronization",
                      "The passwords have been synchronized.");
                  }
                else
                {
                  ShowDialog.showWarning(
                    null,
                    "Data Synchronization",
                    "You will not be able to use the ObjectServer connection untill" +
                    " the passwords have been manually synchronized.");
                }
              } 
            }

          }
        }
        catch (RemoteException ex)
        {
          // A repository call failure is printed to the console, while any other exception reaches
          // the outer handler, which logs it.
          ex.printStackTrace();
        }

      }
    catch (Exception ex)
      {
ConfigurationContext.getLogger().logSystem("UsersPanel.editUser", ex);
      }
    } 
  
  //==========================================================
  // Listeners for the various buttons etc.
  //==========================================================
  void jTabbedPane1_stateChanged (ChangeEvent e)
    {
      // Recomputes the type code from the assigned group names and shows it.
      this.setUserType(getUserType());
    }
    
    /**
     * Opens a new-group editor that shares this panel's OS and GroupData and gets a RoleData on
     * the same connections. This panel registers as its listener, so editorEventFired receives the
     * created group; any exception is logged.
     */
    void addGroupButton_actionPerformed (ActionEvent e)
    {
      try
      {
        EditGroupPanel pane = new EditGroupPanel();
        pane.setOS(os);
        pane.addJmEditorEventListener(this);
        pane.setEditingExistingObject(false);
        pane.setGroupData(_groupData);
        pane.setRoleData(
          new RoleData(
          _groupData.getObjectServerConnection(),
          _groupData.getDatabaseConnection()));

        pane.configureObject(new GroupItem());
        
        ConfigurationContext.showTheUser(pane, "New Group",
                                         8, false);
      }
      catch (Exception ex)
      {
        ConfigurationContext.getLogger().logSystem("EditUserPanel.addGroupButton_actionPerformed", ex);
      }
    }
    
    void jUsePam_actionPerformed (ActionEvent e)
    {
      // Ticking the box clears and locks both password fields and disables Change. Unticking
      // re-enables Change; a new user's fields unlock at once, while an existing user's stay
      // locked until Change is pressed.
      if (this.jUsePam.isSelected())
      {
        this.jChangePassword.setEnabled(false);
        this.jPassword.setText("");
        this.jPassword.setEditable(false);
        this.jVerify.setText("");
        this.jVerify.setEditable(false);
      }
      else
      {
        this.jChangePassword.setEnabled(true);
        if (!isEditingExistingObject())
        {
          this.jPassword.setEditable(true);
          this.jVerify.setEditable(true);
        }
      }
    }
}


/**
 * Forwards clicks on the dialog's OK button (identifier 1, wired in jbInit) to
 * okButton_actionPerformed.
 */
class EditUserPanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_okButton_actionAdapter (EditUserPanel adaptee)
    {
    this.adaptee = adaptee;
    }

  public void actionPerformed (ActionEvent e)
    {
    adaptee.okButton_actionPerformed (e);
    }
}


/**
 * Forwards clicks on the dialog's Cancel button (identifier 4) to cancelButton_actionPerformed.
 */
class EditUserPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_cancelButton_actionAdapter (EditUserPanel adaptee)
    {
    this.adaptee = adaptee;
    }

  public void actionPerformed (ActionEvent e)
    {
    adaptee.cancelButton_actionPerformed (e);
    }
}


/**
 * Forwards clicks on the Change button to jChangePassword_actionPerformed.
 */
class EditUserPanel_jChangePassword_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_jChangePassword_actionAdapter (EditUserPanel adaptee)
    {
    this.adaptee = adaptee;
    }

  public void actionPerformed (ActionEvent e)
    {
    adaptee.jChangePassword_actionPerformed (e);
    }
}


/**
 * Forwards tab changes to jTabbedPane1_stateChanged, which refreshes the type label.
 */
class EditUserPanel_jTabbedPane1_changeAdapter implements javax.swing.event.ChangeListener
{
  EditUserPanel adaptee;

  EditUserPanel_jTabbedPane1_changeAdapter (EditUserPanel adaptee)
    {
    this.adaptee = adaptee;
    }

  public void stateChanged (ChangeEvent e)
    {
    adaptee.jTabbedPane1_stateChanged (e);
    }
}


/**
 * Forwards clicks on the add-group icon button to addGroupButton_actionPerformed.
 */
class EditUserPanel_jButton1_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_jButton1_actionAdapter (EditUserPanel adaptee)
    {
    this.adaptee = adaptee;
    }

  public void actionPerformed (ActionEvent e)
    {
    adaptee.addGroupButton_actionPerformed (e);
    }
}


/**
 * Forwards toggles of the external-authentication box to jUsePam_actionPerformed.
 */
class EditUserPanel_jUsePam_actionAdapter implements java.awt.event.ActionListener
{
  EditUserPanel adaptee;

  EditUserPanel_jUsePam_actionAdapter (EditUserPanel adaptee)
    {
    this.adaptee = adaptee;
    }

  public void actionPerformed (ActionEvent e)
    {
    adaptee.jUsePam_actionPerformed (e);
    }
}
