package com.velvedex.objectserver;

import com.velvedex.centralconfig.common.ExternalProcedureItem;
import com.velvedex.centralconfig.common.SQLProcedureItem;
import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The procedures of an object server (catalog.procedures, ProcedureKind 1 SQL, 2 external).
 * Procedures are made by running the create or replace statement ProcedureSQLProvider writes;
 * each change is written to the audit log.
 */
public class ProcedureData extends ObjectServerData
{
  public ProcedureData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Every procedure by name, as an SQLProcedureItem or an ExternalProcedureItem.
   */
  public Vector getAllProcedures()
    throws SQLException
  {
    Vector procedures = new Vector();
    ResultSet rs = query("select ProcedureName, ProcedureKind, Parameters, Declarations, Actions, Executable,"
                         + " Host, ExecUser, ExecGroup, Arguments from catalog.procedures order by ProcedureName",
                         new Object[0]);
    try
      {
        while (rs.next())
          {
            if (rs.getInt(2) == 2)
              {
                ExternalProcedureItem procedure = new ExternalProcedureItem();
                procedure.setProcedureName(rs.getString(1));
                procedure.setParameters(splitParameters(rs.getString(3)));
                procedure.setExecutable(text(rs.getString(6)));
                procedure.setHost(text(rs.getString(7)));
                procedure.setUser(Integer.parseInt(rs.getString(8)));
                procedure.setGroup(Integer.parseInt(rs.getString(9)));
                procedure.setArguments(text(rs.getString(10)));
                procedures.addElement(procedure);
              }
            else
              {
                SQLProcedureItem procedure = new SQLProcedureItem();
                procedure.setProcedureName(rs.getString(1));
                procedure.setParameters(splitParameters(rs.getString(3)));
                procedure.setDeclarations(text(rs.getString(4)).trim());
                procedure.setActions(text(rs.getString(5)).trim());
                procedures.addElement(procedure);
              }
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    return procedures;
  }

  /**
   * Runs a create or replace procedure statement; its first line goes to the audit log.
   */
  public void createProcedure(String sql)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, sql);
    logAuditMessage("Ran " + sql.trim().split("\n")[0]);
  }

  public void removeProcedure(String name)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "drop procedure " + name);
    logAuditMessage("Dropped procedure " + name);
  }

  /**
   * The parameter definitions of a parameter list, as "in a integer, in b char(20)" gives
   * "in a integer" and "in b char(20)".
   */
  public static Vector splitParameters(String list)
  {
    Vector parameters = new Vector();
    if (list == null)
      return parameters;
    String[] definitions = list.split(",");
    for (int i = 0; i < definitions.length; i++)
      if (definitions[i].trim().length() > 0)
        parameters.addElement(definitions[i].trim());
    return parameters;
  }

}
