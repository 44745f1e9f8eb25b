/*
 * Reads the Name of each service.status row into a string array through the query helper inherited
 * from ObjectServerData.
 */
package com.velvedex.objectserver;

import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The services an object server tracks (service.status), whose state "svc update" sets.
 */
public class ServicesData extends ObjectServerData
{
  public ServicesData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  public String[] getServiceNames()
    throws SQLException
  {
    Vector names = new Vector();
    ResultSet rs = query("select Name from service.status", new Object[0]);
    try
      {
        while (rs.next())
          names.add(rs.getString(1));
      }
    finally
      {
        // Runs even when reading a row throws, so the result set is handed back before the
        // SQLException leaves.
        DBInteractor.closeResultSet(rs);
      }
    return (String[]) names.toArray(new String[names.size()]);
  }
}
