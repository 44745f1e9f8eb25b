package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.UserItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The users of an object server (security.users). SystemUser holds the user type (1 super user, 2
 * administrator, 3 normal user); Enabled and PAM are 0 or 1. In the add and update calls a true
 * keepPassword leaves Passwd as it is (empty for a new user), whatever password is passed. Adds
 * and updates are written to the audit log.
 */
public class UserData extends ObjectServerData
{
  public UserData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every user, by ID, without their groups.
   */
  public Vector getAllUserItems()
    throws SQLException
  {
    Vector users = new Vector();
    ResultSet rs = query("select UserID, UserName, FullName, Passwd, SystemUser, Enabled, PAM"
                         + " from security.users order by UserID", new Object[0]);
    try
      {
        while (rs.next())
          {
            UserItem user = new UserItem();
            user.setId(rs.getInt(1));
            user.setName(rs.getString(2));
            user.setFullName(rs.getString(3));
            user.setPassword(rs.getString(4));
            user.setUserType(rs.getInt(5));
            user.setEnabled(rs.getInt(6) != 0);
            user.setPAM(rs.getInt(7) != 0);
            users.add(user);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return users;
  }

  /**
   * Checks the field's text against the width of the column it is stored in. Returns null when it
   * fits (or is empty and allowEmpty is set), otherwise a message naming the field by label.
   */
  public String verifyField(JTextField field, MetaData md, String label, String dbName,
                            String tableName, String columnName, boolean allowEmpty)
    throws SQLException
  {
    String text = (field instanceof JPasswordField)
      ? new String(((JPasswordField) field).getPassword()) : field.getText();
    if (text.length() == 0)
      return allowEmpty ? null : "A value must be entered for " + label + ".";
    int max = md.getColumnWidth(dbName, tableName, columnName) - 1;
    if (text.length() > max)
      return "The " + label + " entered is too long.  The maximum length is " + max + " characters.";
    return null;
  }

  /**
   * Returns null when a user with this ID and name can be added, otherwise a message for the user.
   */
  public String validateAdd(int id, String name, String password, String verification)
    throws SQLException
  {
    if (name.length() == 0)
      return "A username must be entered.";
    if (!password.equals(verification))
      return "The supplied passwords are not the same.";
    if (exists("select UserID from security.users where UserName = ?", new Object[] {name}))
      return "A user called " + name + " already exists.  Please enter a unique username.";
    if (exists("select UserID from security.users where UserID = ?", new Object[] {new Integer(id)}))
      return "A user with ID " + id + " already exists.  Please enter a unique user ID.";
    return null;
  }

  /**
   * Adds a normal user (type 3).
   */
  public boolean addUser(int id, String name, String fullName, String password, boolean pam,
                         boolean enabled, boolean keepPassword)
    throws SQLException
  {
    update("insert into security.users (UserID, UserName, FullName, Passwd, SystemUser, Enabled, PAM)"
           + " values (?, ?, ?, ?, 3, ?, ?)",
           new Object[] {new Integer(id), name, fullName, keepPassword ? "" : password,
                         flag(enabled), flag(pam)});
    logAuditMessage("Added user: " + name + " (id = " + id + ")");
    return true;
  }

  /**
   * Changes the full name and PAM setting and the password; the enabled flag is left alone, as
   * for root.
   */
  public boolean updateUser(String name, String fullName, String password, boolean pam,
                            boolean keepPassword)
    throws SQLException
  {
    return updateUser(name, "FullName = ?, PAM = ?", new Object[] {fullName, flag(pam)},
                      password, keepPassword);
  }

  /**
   * Changes the password only.
   */
  public boolean updateUser(String name, String password, boolean keepPassword)
    throws SQLException
  {
    return updateUser(name, null, new Object[0], password, keepPassword);
  }

  public boolean updateUser(String name, String fullName, boolean pam, boolean enabled,
                            String password, boolean keepPassword)
    throws SQLException
  {
    return updateUser(name, "FullName = ?, PAM = ?, Enabled = ?",
                      new Object[] {fullName, flag(pam), flag(enabled)}, password, keepPassword);
  }

  /**
   * Sets the given columns, and Passwd unless keepPassword, on the named user; false when there
   * is nothing to set or no such user.
   */
  private boolean updateUser(String name, String set, Object[] values, String password,
                             boolean keepPassword)
    throws SQLException
  {
    Vector all = new Vector(Arrays.asList(values));
    if (!keepPassword)
      {
        set = (set == null) ? "Passwd = ?" : set + ", Passwd = ?";
        all.add(password);
      }
    if (set == null)
      return false;
    all.add(name);
    if (update("update security.users set " + set + " where UserName = ?", all.toArray()) == 0)
      return false;
    logAuditMessage("Updated user: " + name);
    return true;
  }

  /**
   * Drops the user with its group memberships and restriction filters.
   */
  public void removeUser(int userID)
    throws SQLException
  {
    Object[] id = {new Integer(userID)};
    update("delete from security.group_members where UserID = ?", id);
    update("delete from security.restriction_filters where UID = ?", id);
    update("delete from security.users where UserID = ?", id);
  }

  private static Integer flag(boolean value)
  {
    return new Integer(value ? 1 : 0);
  }
}
