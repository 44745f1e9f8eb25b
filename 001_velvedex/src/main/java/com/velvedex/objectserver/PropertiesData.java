package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.PropertyItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The settings an object server reports about itself (catalog.properties: PropName and its
 * Value as text), such as ServerOS.
 */
public class PropertiesData extends ObjectServerData
{
  public PropertiesData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * The named property, or null when the server has none of that name.
   */
  public PropertyItem getPropertyItem(String name)
    throws SQLException
  {
    ResultSet rs = query("select Value from catalog.properties where PropName = ?",
                         new Object[] {name});
    try
      {
        return rs.next() ? new PropertyItem(name, rs.getString(1)) : null;
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
  }
}
