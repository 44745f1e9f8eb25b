package com.velvedex.swing.table;

import com.velvedex.objectserver.ObjectServerConnect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC session with an object server, opened through ObjectServerConnect, for running queries.
 */
public class JDBCAdapter
{
  Connection connection;
  Statement statement;
  private boolean cached;

  /**
   * Opens a connection of its own, which close ends.
   */
  public JDBCAdapter(String host, String port, String user, String password) throws SQLException
  {
    this(host, port, user, password, false);
  }

  /**
   * With useCache the connection is shared through ObjectServerConnect's cache, keyed on the four
   * details, and stays open for later users; otherwise it is this adapter's own.
   */
  public JDBCAdapter(String host, String port, String user, String password, boolean useCache)
      throws SQLException
  {
    cached = useCache;
    connection = ObjectServerConnect.getManager().getConnection(host, port, user, password, useCache);
    if (connection == null)
      throw new SQLException("Cannot connect to the ObjectServer on " + host + ":" + port + " as " + user);
  }

  public ResultSet executeQuery(String query) throws SQLException
  {
    if (statement != null)
      statement.close();
    statement = connection.createStatement();
    return statement.executeQuery(query);
  }

  public void close() throws SQLException
  {
    if (statement != null)
      statement.close();
    if (!cached)
      connection.close();
  }
}
