package com.velvedex.objectserver;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The databases of an object server (catalog.databases), for the dialog that creates one.
 */
public class DatabasesData extends ObjectServerData
{
  public DatabasesData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Returns null when a database of that name can be created, otherwise a message for the user.
   */
  public String validateAdd(String name)
    throws SQLException
  {
    String error = validateName("database", name);
    if (error != null)
      return error;
    if (exists("select DatabaseName from catalog.databases where DatabaseName = ?", new Object[] {name}))
      return "A database with this name already exists.  Please enter a unique name.";
    return null;
  }
}
