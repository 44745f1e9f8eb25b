package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.GroupItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The user groups of an object server (security.groups) and their members
 * (security.group_members, one row per UserID and GroupID). Membership changes and removals are
 * written to the audit log.
 */
public class GroupData extends ObjectServerData
{
  private static final String GROUP_COLUMNS =
    "select GroupID, GroupName, Description, SystemGroup from security.groups";

  public GroupData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every group, by name.
   */
  public Vector getAllGroupItems()
    throws SQLException
  {
    return getGroupItems(GROUP_COLUMNS + " order by GroupName", new Object[0]);
  }

  /**
   * The groups the user with this ID belongs to.
   */
  public Vector getGroupItems(int userID)
    throws SQLException
  {
    return getGroupItems(GROUP_COLUMNS + " where GroupID in"
                         + " (select GroupID from security.group_members where UserID = ?)"
                         + " order by GroupName",
                         new Object[] {new Integer(userID)});
  }

  private Vector getGroupItems(String sql, Object[] values)
    throws SQLException
  {
    Vector groups = new Vector();
    ResultSet rs = query(sql, values);
    try
      {
        while (rs.next())
          {
            GroupItem group = new GroupItem();
            group.setGroupID(rs.getInt(1));
            group.setGroupName(rs.getString(2));
            group.setDescription(rs.getString(3));
            group.setSystemGroup(rs.getInt(4) != 0);
            groups.add(group);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return groups;
  }

  /**
   * Adds a group that is not a system group.
   */
  public void addGroup(int groupID, String groupName, String description)
    throws SQLException
  {
    update("insert into security.groups (GroupID, GroupName, Description, SystemGroup) values (?, ?, ?, 0)",
           new Object[] {new Integer(groupID), groupName, description});
  }

  public void setDescription(int groupID, String description)
    throws SQLException
  {
    update("update security.groups set Description = ? where GroupID = ?",
           new Object[] {description, new Integer(groupID)});
  }

  /**
   * Makes the named user a member of the named group; false when either is unknown.
   */
  public boolean assignGroup(String groupName, String userName)
    throws SQLException
  {
    Object[] ids = getIDs(groupName, userName);
    if (ids == null)
      return false;
    update("insert into security.group_members (UserID, GroupID) values (?, ?)", ids);
    logAuditMessage("Added user " + userName + " to group " + groupName);
    return true;
  }

  public boolean unassignGroup(String groupName, String userName)
    throws SQLException
  {
    Object[] ids = getIDs(groupName, userName);
    if (ids == null)
      return false;
    update("delete from security.group_members where UserID = ? and GroupID = ?", ids);
    logAuditMessage("Removed user " + userName + " from group " + groupName);
    return true;
  }

  /**
   * The user's and the group's IDs, in that order, or null when either name is unknown.
   */
  private Object[] getIDs(String groupName, String userName)
    throws SQLException
  {
    Integer userID = getID("select UserID from security.users where UserName = ?", userName);
    Integer groupID = getID("select GroupID from security.groups where GroupName = ?", groupName);
    if (userID == null || groupID == null)
      return null;
    return new Object[] {userID, groupID};
  }

  private Integer getID(String sql, String name)
    throws SQLException
  {
    ResultSet rs = query(sql, new Object[] {name});
    try
      {
        return rs.next() ? new Integer(rs.getInt(1)) : null;
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
  }

  /**
   * Drops the group and its memberships. Returns -1, changing nothing, when the group is unknown
   * or is a system group; otherwise the number of groups removed.
   */
  public int removeGroup(String groupName)
    throws SQLException
  {
    Integer groupID = getID("select GroupID from security.groups where GroupName = ? and SystemGroup = 0",
                            groupName);
    if (groupID == null)
      return -1;
    update("delete from security.group_members where GroupID = ?", new Object[] {groupID});
    int removed = update("delete from security.groups where GroupID = ?", new Object[] {groupID});
    logAuditMessage("Removed group: " + groupName);
    return removed;
  }
}
