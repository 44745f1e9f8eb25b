// Stand-in (object server): a session over an HSQLDB connection.
package com.velvedex.stubs.objectserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Stand-in for an object server session (part of the object server stand-in): wraps the HSQLDB
 * connection, its statements and its metadata. Statement text goes through ObjectServerSQL; each
 * piece's main statement runs on the caller's statement (an update returns the sum of their
 * counts, so object server DDL returns 0) and its catalog rows on a statement of the session's
 * own. The metadata names the object server and its version.
 */
public class ObjectServerSession implements InvocationHandler
{
    static final String PRODUCT = "ObjectServer";
    static final String VERSION = "8.1.0";

    private final Object target;
    private final Connection conn;
    private final Object proxy;

    private ObjectServerSession(Object target, Connection conn, Class type, Object owner)
    {
        this.target = target;
        this.conn = conn;
        this.proxy = owner != null ? owner : Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, this);
    }

    /** The object server connection over an open HSQLDB connection. */
    public static Connection wrap(Connection conn)
    {
        return (Connection) new ObjectServerSession(conn, conn, Connection.class, null).proxy;
    }

    private Object wrapped(Object target, Class type)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
                                      new ObjectServerSession(target, conn, type, proxy));
    }

    public Object invoke(Object self, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (target instanceof Connection)
        {
            if (name.equals("getMetaData"))
                return wrapped(conn.getMetaData(), DatabaseMetaData.class);
            if (name.startsWith("prepare") && args != null)
                args[0] = single((String) args[0]);
        }
        else if (target instanceof Statement)
        {
            if (name.startsWith("execute") && args != null && args[0] instanceof String)
                return execute((Statement) target, method, args);
            if (name.equals("getConnection"))
                return proxy;
        }
        else
        {
            // The product name, version and major and minor numbers below are fixed values in this
            // stub, whereas the DatabaseMetaData of a real JDBC connection reports the name and
            // version of the database server it is actually connected to.
            if (name.equals("getDatabaseProductName"))
                return PRODUCT;
            if (name.equals("getDatabaseProductVersion"))
                return VERSION;
            if (name.equals("getDatabaseMajorVersion"))
                return Integer.valueOf(8);
            if (name.equals("getDatabaseMinorVersion"))
                return Integer.valueOf(1);
            if (name.equals("getConnection"))
                return proxy;
        }
        Object result = call(method, target, args);
        if (result instanceof Statement && name.startsWith("create"))
            return wrapped(result, Statement.class);
        return result;
    }

    private Object execute(Statement st, Method method, Object[] args) throws Throwable
    {
        List<ObjectServerSQL.Piece> pieces = new ObjectServerSQL(conn).translate((String) args[0]);
        int last = -1;
        for (int i = 0; i < pieces.size(); i++)
            if (pieces.get(i).main != null)
                last = i;
        Object result = Boolean.FALSE;
        long count = 0;
        for (int i = 0; i < pieces.size(); i++)
        {
            ObjectServerSQL.Piece p = pieces.get(i);
            if (i == last)
            {
                args[0] = p.main;
                result = call(method, st, args);
                if (result instanceof Number)
                    count += ((Number) result).longValue();
            }
            else if (p.main != null && !st.execute(p.main))
                count += Math.max(st.getUpdateCount(), 0);
            if (!p.after.isEmpty())
            {
                Statement own = conn.createStatement();
                try
                {
                    for (String sql : p.after)
                        own.executeUpdate(sql);
                }
                finally
                {
                    own.close();
                }
            }
        }
        if (method.getReturnType() == int.class)
            return Integer.valueOf((int) count);
        if (method.getReturnType() == long.class)
            return Long.valueOf(count);
        if (last < 0 && method.getName().equals("executeQuery"))
            throw new SQLException("The statement produced no result set");
        return result;
    }

    /** A prepared statement takes one plain statement. */
    private String single(String sql) throws SQLException
    {
        List<ObjectServerSQL.Piece> pieces = new ObjectServerSQL(conn).translate(sql);
        if (pieces.size() != 1 || pieces.get(0).main == null || !pieces.get(0).after.isEmpty())
            throw new SQLException("Only a single plain statement can be prepared: " + sql);
        return pieces.get(0).main;
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
