// Stand-in for the older object server JDBC driver, handing the work on to HSQLDB.
package com.sybase.jdbc2.jdbc;

/**
 * Stand-in for the older object server JDBC driver (part of the object server stand-in): the same
 * driver as com.sybase.jdbc3.jdbc.SybDriver under the jdbc2 class name.
 */
public class SybDriver extends com.sybase.jdbc3.jdbc.SybDriver
{
    static
    {
        register(new SybDriver());
    }
}
