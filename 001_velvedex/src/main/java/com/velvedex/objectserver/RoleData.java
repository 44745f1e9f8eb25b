package com.velvedex.objectserver;

import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The roles of an object server (security.roles) and the groups they are granted to
 * (security.role_grants, one row per GroupID and RoleID), for the group editor.
 */
public class RoleData extends ObjectServerData
{
  public RoleData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every role: its name -> its Integer ID, in name order.
   */
  public Map getRoles()
    throws SQLException
  {
    Map roles = new LinkedHashMap();
    ResultSet rs = query("select RoleID, RoleName from security.roles order by RoleName", new Object[0]);
    try
      {
        while (rs.next())
          roles.put(rs.getString(2), new Integer(rs.getInt(1)));
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return roles;
  }

  /**
   * The Integer IDs of the roles granted to the group.
   */
  public Vector getGrantedRoleIDs(int groupID)
    throws SQLException
  {
    Vector granted = new Vector();
    ResultSet rs = query("select RoleID from security.role_grants where GroupID = ?",
                         new Object[] {new Integer(groupID)});
    try
      {
        while (rs.next())
          granted.add(new Integer(rs.getInt(1)));
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return granted;
  }

  /**
   * Grants the group exactly the roles with these Integer IDs.
   */
  public void setGrants(int groupID, Collection roleIDs)
    throws SQLException
  {
    Integer id = new Integer(groupID);
    update("delete from security.role_grants where GroupID = ?", new Object[] {id});
    for (Iterator it = roleIDs.iterator(); it.hasNext(); )
      update("insert into security.role_grants (GroupID, RoleID) values (?, ?)", new Object[] {id, it.next()});
  }
}
