// Stand-in for the object server JDBC driver, handing the work on to HSQLDB.
package com.sybase.jdbc3.jdbc;

import com.velvedex.stubs.objectserver.ObjectServerSession;
import com.velvedex.stubs.objectserver.ObjectServerStandIn;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the object server JDBC driver (part of the object server stand-in, see
 * com.velvedex.stubs.objectserver.ObjectServerStandIn): takes jdbc:sybase:Tds:host:port with the
 * USER and PASSWORD properties and hands the work on to the stand-in's HSQLDB server at that host
 * and port. A server that can't be reached gives an SQLException whose text holds JZ006, a user
 * that security.users refuses (unknown, disabled or another password) one with JZ00L. The other
 * properties (APPLICATIONNAME, CHARSET, SYBSOCKET_FACTORY, ...) are accepted and not used: the
 * connection is plain, never SSL.
 */
public class SybDriver implements Driver
{
    static final String PREFIX = "jdbc:sybase:Tds:";

    static
    {
        register(new SybDriver());
    }

    protected static void register(Driver driver)
    {
        try
        {
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String[] hostPort = url.substring(PREFIX.length()).split("[:/?]");
        Connection conn;
        try
        {
            conn = ObjectServerStandIn.open(hostPort[0], hostPort.length > 1 ? hostPort[1] : "");
        }
        catch (SQLException e)
        {
            throw new SQLException("JZ006: Caught IOException: " + e.getMessage(), "JZ006", e);
        }
        if (!ObjectServerStandIn.login(conn, info.getProperty("USER"), info.getProperty("PASSWORD")))
        {
            conn.close();
            throw new SQLException("JZ00L: Login failed for user " + info.getProperty("USER") + ".", "JZ00L");
        }
        return ObjectServerSession.wrap(conn);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 6;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
