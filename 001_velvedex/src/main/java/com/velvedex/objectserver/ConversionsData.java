package com.velvedex.objectserver;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The conversions of an object server (alerts.conversions: the text shown for a value of a
 * column, keyed by the column name followed by the value, as OwnerUID12). Changes are also made in
 * the MetaData's conversion cache, which the editors read, and written to the audit log.
 */
public class ConversionsData extends ObjectServerData
{
  private MetaData metaData;

  public ConversionsData(ObjectServerConnect osc, Connection dbConn, MetaData metaData)
  {
    super(osc, dbConn);
    this.metaData = metaData;
  }

  public void addConversion(String columnName, int value, String conversion)
    throws SQLException
  {
    update("insert into alerts.conversions (KeyField, Colname, Value, Conversion) values (?, ?, ?, ?)",
           new Object[] {columnName + value, columnName, new Integer(value), conversion});
    metaData.fillConversionsCache();
    logAuditMessage("Added conversion for " + columnName + " " + value + ": " + conversion);
  }

  public void removeConversion(String columnName, int value)
    throws SQLException
  {
    update("delete from alerts.conversions where Colname = ? and Value = ?",
           new Object[] {columnName, new Integer(value)});
    metaData.fillConversionsCache();
    logAuditMessage("Removed conversion for " + columnName + " " + value);
  }
}
