package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.BaseTriggerItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;

/**
 * The triggers of an object server (catalog.triggers, TriggerKind 1 database, 2 signal,
 * 3 temporal) and their groups (catalog.trigger_groups). Triggers are made by running the create
 * or replace statement TriggerSQLProvider writes; each change is written to the audit log. The
 * kind's own data class reads its triggers.
 */
public class TriggerData extends ObjectServerData
{
  static final String TRIGGER_COLUMNS =
    "select TriggerName, GroupName, Debug, Enabled, Priority, Comment, WhenClause, Declarations, Actions";

  public TriggerData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Group name -> Boolean enabled, in name order.
   */
  public TreeMap getTriggerGroups()
    throws SQLException
  {
    TreeMap groups = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    ResultSet rs = query("select GroupName, Enabled from catalog.trigger_groups", new Object[0]);
    try
      {
        while (rs.next())
          groups.put(rs.getString(1), Boolean.valueOf(rs.getInt(2) != 0));
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return groups;
  }

  public void addTriggerGroup(String name, boolean enabled)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "create trigger group " + name);
    if (!enabled)
      DBInteractor.executeUpdate(dbConn, "alter trigger group " + name + " set enabled false");
    logAuditMessage("Created trigger group " + name);
  }

  public void setTriggerGroupEnabled(String name, boolean enabled)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "alter trigger group " + name + " set enabled " + enabled);
    logAuditMessage("Set trigger group " + name + " enabled " + enabled);
  }

  /**
   * A group that still holds triggers is kept, and false is returned.
   */
  public boolean removeTriggerGroup(String name)
    throws SQLException
  {
    if (exists("select TriggerName from catalog.triggers where GroupName = ?", new Object[] {name}))
      return false;
    DBInteractor.executeUpdate(dbConn, "drop trigger group " + name);
    logAuditMessage("Dropped trigger group " + name);
    return true;
  }

  /**
   * Runs the create or replace statement of the named trigger.
   */
  public void createTrigger(String name, String sql)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, sql);
    logAuditMessage("Created or replaced trigger " + name);
  }

  public void removeTrigger(String name)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "drop trigger " + name);
    logAuditMessage("Dropped trigger " + name);
  }

  /**
   * The rows of the triggers of one kind, by name: the shared columns first, then the columns
   * given.
   */
  protected ResultSet queryTriggers(int kind, String columns)
    throws SQLException
  {
    return query(TRIGGER_COLUMNS + ", " + columns + " from catalog.triggers where TriggerKind = ? order by TriggerName",
                 new Object[] {new Integer(kind)});
  }

  /**
   * Sets the shared columns of the current row on the item. Declarations are kept without their
   * surrounding blanks; actions as they are, with their line breaks.
   */
  protected static void fill(BaseTriggerItem item, ResultSet rs)
    throws SQLException
  {
    item.setTriggerName(rs.getString(1));
    item.setTriggerGroup(rs.getString(2));
    item.setDebug(rs.getInt(3) != 0);
    item.setEnabled(rs.getInt(4) != 0);
    item.setPriority(rs.getInt(5));
    item.setComment(text(rs.getString(6)));
    item.setWhenClause(text(rs.getString(7)));
    item.setDeclarations(text(rs.getString(8)).trim());
    item.setActions(rs.getString(9) == null ? "\n" : rs.getString(9));
  }

}
