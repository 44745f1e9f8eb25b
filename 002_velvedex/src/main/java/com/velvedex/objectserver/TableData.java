package com.velvedex.objectserver;

import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Table operations on an object server: name checks against catalog.tables, emptying and dropping
 * tables. Each change is written to the audit log.
 */
public class TableData extends ObjectServerData
{
  public TableData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Returns null when a table of that name can be created in the database, otherwise a message for
   * the user.
   */
  public String validateAdd(String dbName, String tableName)
    throws SQLException
  {
    String error = validateName("table", tableName);
    if (error != null)
      return error;
    if (exists("select TableName from catalog.tables where DatabaseName = ? and TableName = ?",
               new Object[] {dbName, tableName}))
      return "A table with this name already exists in " + dbName + ".  Please enter a unique name.";
    return null;
  }

  /**
   * Deletes every row of the table.
   */
  public boolean deleteContents(String dbName, String tableName)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "delete from " + dbName + "." + tableName);
    logAuditMessage("Deleted all rows of table " + dbName + "." + tableName);
    return true;
  }

  public boolean isTableEmpty(String dbName, String tableName)
    throws SQLException
  {
    return DBInteractor.getRowCount(dbConn, dbName, tableName) == 0;
  }

  public boolean removeTable(String dbName, String tableName)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "drop table " + dbName + "." + tableName);
    logAuditMessage("Removed table: " + dbName + "." + tableName);
    return true;
  }
}
