package com.velvedex.objectserver;

import com.velvedex.centralconfig.ConfigurationContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Base of the object server data providers: holds the manager and the open connection the
 * subclasses send their SQL on, and writes their changes to the audit log under the connection's
 * user and server.
 */
public class ObjectServerData
{
  protected ObjectServerConnect osc;
  protected Connection dbConn;

  public ObjectServerData()
  {
  }

  public ObjectServerData(ObjectServerConnect osc, Connection dbConn)
  {
    this.osc = osc;
    this.dbConn = dbConn;
  }

  public ObjectServerConnect getObjectServerConnection()
  {
    return osc;
  }

  public Connection getDatabaseConnection()
  {
    return dbConn;
  }

  /**
   * The audit entry names the connection's user, and host:port as its target.
   */
  protected void logAuditMessage(String msg)
  {
    ConfigurationContext.getLogger().logAudit(400, osc.getUserName(dbConn),
                                              osc.getHost(dbConn) + ":" + osc.getPort(dbConn), msg);
  }

  /**
   * Runs a statement whose values are all given as parameters and returns the rows it changed.
   */
  protected int update(String sql, Object[] values)
    throws SQLException
  {
    PreparedStatement ps = prepare(sql, values);
    try
      {
        return ps.executeUpdate();
      }
    finally
      {
        ps.close();
      }
  }

  /**
   * The result set of a parameter query; closing it with DBInteractor.closeResultSet also closes
   * its statement.
   */
  protected ResultSet query(String sql, Object[] values)
    throws SQLException
  {
    PreparedStatement ps = prepare(sql, values);
    try
      {
        return ps.executeQuery();
      }
    catch (SQLException e)
      {
        ps.close();
        throw e;
      }
  }

  /**
   * True when the parameter query finds at least one row.
   */
  protected boolean exists(String sql, Object[] values)
    throws SQLException
  {
    PreparedStatement ps = prepare(sql, values);
    try
      {
        return ps.executeQuery().next();
      }
    finally
      {
        ps.close();
      }
  }

  private PreparedStatement prepare(String sql, Object[] values)
    throws SQLException
  {
    PreparedStatement ps = dbConn.prepareStatement(sql);
    for (int i = 0; i < values.length; i++)
      ps.setObject(i + 1, values[i]);
    return ps;
  }

  /**
   * Returns null when the name can be used for a new database or table, otherwise a message for
   * the user: 1 to 40 characters, a letter first, then letters, digits or underscores.
   */
  protected static String validateName(String kind, String name)
  {
    if (name.length() == 0)
      return "A name for the " + kind + " must be entered.";
    if (name.length() > 40)
      return "The " + kind + " name may not be more than 40 characters long.";
    if (!Character.isLetter(name.charAt(0)))
      return "The " + kind + " name must start with a letter.";
    for (int i = 0; i < name.length(); i++)
      {
        char ch = name.charAt(i);
        if (!Character.isLetterOrDigit(ch) && ch != '_')
          return "The " + kind + " name can only contain letters, numbers or under-score characters.";
      }
    return null;
  }

  /** A column that may be null, as text: null reads as "". */
  protected static String text(String s)
  {
    return s == null ? "" : s;
  }

  /**
   * For the test mains: args are host, port, user and password (the password may be left out).
   */
  public static Connection testConnectionSetup(String[] args, ObjectServerConnect osc)
  {
    if (args.length < 3)
      {
        System.out.println("usage: host port user [password]");
        return null;
      }
    return osc.getConnection(args[0], args[1], args[2], (args.length > 3) ? args[3] : "");
  }

  /**
   * Prints each row as its column values separated by " | "; a null set prints nothing.
   */
  public static void printResultSet(ResultSet rs)
    throws SQLException
  {
    if (rs == null)
      return;
    ResultSetMetaData md = rs.getMetaData();
    while (rs.next())
      {
        StringBuffer row = new StringBuffer();
        for (int i = 1; i <= md.getColumnCount(); i++)
          {
            if (i > 1)
              row.append(" | ");
            row.append(rs.getObject(i));
          }
        System.out.println(row);
      }
  }
}
