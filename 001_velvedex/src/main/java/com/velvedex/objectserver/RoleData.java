package com.velvedex.objectserver;

import java.sql.Connection;

/**
 * The roles of an object server (security.roles), handed to the group editor with the group data.
 */
public class RoleData extends ObjectServerData
{
  public RoleData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }
}
