package com.velvedex.objectserver;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Which groups may run which tools (tools.action_access, one row per ActionID and GID).
 */
public class ActionAccessData extends ObjectServerData
{
  public ActionAccessData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Drops every tool access of the group, as when the group is deleted.
   */
  public boolean removeActionAccessByGroup(int groupID)
    throws SQLException
  {
    update("delete from tools.action_access where GID = ?", new Object[] {new Integer(groupID)});
    logAuditMessage("Removed tool access of group id: " + groupID);
    return true;
  }
}
