package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.DatabaseTriggerItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The database triggers of an object server: those run before or after a change to a table.
 */
public class DatabaseTriggerData extends TriggerData
{
  public DatabaseTriggerData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every database trigger as a DatabaseTriggerItem, by name.
   */
  public Vector getAllTriggers()
    throws SQLException
  {
    Vector triggers = new Vector();
    ResultSet rs = queryTriggers(1, "EventOrder, EventOp, DatabaseName, TableName, ForEach");
    try
      {
        while (rs.next())
          {
            DatabaseTriggerItem trigger = new DatabaseTriggerItem();
            fill(trigger, rs);
            trigger.setOrder(rs.getInt(10));
            trigger.setOperation(rs.getInt(11));
            trigger.setDatabase(rs.getString(12));
            trigger.setTable(rs.getString(13));
            trigger.setForEach(rs.getInt(14));
            triggers.addElement(trigger);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return triggers;
  }
}
