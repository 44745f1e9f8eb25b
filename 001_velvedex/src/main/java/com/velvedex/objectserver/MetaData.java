package com.velvedex.objectserver;

import com.velvedex.common.repository.DBInteractor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What an object server holds, read into caches: its databases (catalog.databases), their tables
 * and views (catalog.tables) and the tables' columns (catalog.columns), and its conversions
 * (alerts.conversions). The caches are filled whole by fillCache() and refreshed one database or
 * table at a time after a change; names are matched without regard to case, as the server does.
 * Also copies databases and tables (as DatabaseNode and TableNode) into the server, and reads the
 * server's version and character set (catalog.properties).
 */
public class MetaData extends ObjectServerData
{
  /** Type names by catalog.columns.DataType code; only char (2) and varchar (10) have a length. */
  private static final String[] TYPES = {"integer", "time", "char", "boolean", "real", "incr",
                                         "unsigned", "integer64", "unsigned64", "utc", "varchar"};
  private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)");

  /** database name -> DatabaseMetaItem */
  private TreeMap databases = caseless();
  /** database name -> (table name -> TableMetaItem) */
  private TreeMap tables = caseless();
  /** "database.table" -> Vector of ColumnMetaItems by ordinal position */
  private TreeMap columns = caseless();
  /** column name -> (Integer value -> conversion text) */
  private Hashtable conversions = new Hashtable();

  public MetaData(ObjectServerConnect osc, Connection dbConn)
  {
    super(osc, dbConn);
  }

  /**
   * Opens (or reuses) the manager's connection to the server.
   */
  public MetaData(ObjectServerConnect osc, String host, String port, String user, String password)
  {
    super(osc, osc.getConnection(host, port, user, password));
  }

  private static TreeMap caseless()
  {
    return new TreeMap(String.CASE_INSENSITIVE_ORDER);
  }

  public static String getColumnDataTypeAsString(int dataType)
  {
    if (dataType < 0 || dataType >= TYPES.length)
      return "unknown";
    return TYPES[dataType];
  }

  /**
   * The major number of the server's version, e.g. 7 for 7.3.
   */
  public static int getOSVersion(Connection conn)
    throws SQLException
  {
    return getVersion(conn)[0];
  }

  /**
   * The server's major and minor version numbers as one number, e.g. 73 for 7.3 and 81 for 8.1.
   */
  public static int getOSMinorVersion(Connection conn)
    throws SQLException
  {
    int[] version = getVersion(conn);
    return version[0] * 10 + version[1];
  }

  public static String getOSServerCharacterSet(Connection conn)
    throws SQLException
  {
    return getProperty(conn, "CharacterSet");
  }

  private static int[] getVersion(Connection conn)
    throws SQLException
  {
    String version = getProperty(conn, "Version");
    Matcher m = VERSION.matcher(String.valueOf(version));
    if (!m.find())
      throw new SQLException("The ObjectServer reports no readable version: " + version);
    return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
  }

  private static String getProperty(Connection conn, String name)
    throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement("select Value from catalog.properties where PropName = ?");
    try
      {
        ps.setString(1, name);
        ResultSet rs = ps.executeQuery();
        return rs.next() ? rs.getString(1) : null;
      }
    finally
      {
        ps.close();
      }
  }

  /*************************************************************
                          filling the caches
   *************************************************************/

  public void fillCache()
    throws SQLException
  {
    databases.clear();
    tables.clear();
    columns.clear();
    load("", new Object[0], true);
  }

  /**
   * Reads one database again, with its tables and columns; a database no longer on the server
   * drops out of the cache.
   */
  public void fillCache(String dbName)
    throws SQLException
  {
    emptyCache(dbName);
    load(" where DatabaseName = ?", new Object[] {dbName}, true);
  }

  public void fillCache(String dbName, String tableName)
    throws SQLException
  {
    emptyCache(dbName, tableName);
    load(" where DatabaseName = ? and TableName = ?", new Object[] {dbName, tableName}, false);
  }

  public void emptyCache(String dbName)
  {
    databases.remove(dbName);
    TreeMap dbTables = (TreeMap) tables.remove(dbName);
    if (dbTables != null)
      for (Iterator it = dbTables.keySet().iterator(); it.hasNext(); )
        columns.remove(dbName + "." + it.next());
  }

  public void emptyCache(String dbName, String tableName)
  {
    TreeMap dbTables = (TreeMap) tables.get(dbName);
    if (dbTables != null)
      dbTables.remove(tableName);
    columns.remove(dbName + "." + tableName);
  }

  private void load(String where, Object[] values, boolean withDatabases)
    throws SQLException
  {
    ResultSet rs;
    if (withDatabases)
      {
        rs = query("select DatabaseName, IsSystem from catalog.databases" + where, values);
        try
          {
            while (rs.next())
              {
                DatabaseMetaItem db = new DatabaseMetaItem();
                db.setName(rs.getString(1));
                db.setIsSystem(rs.getInt(2) != 0);
                databases.put(db.getName(), db);
              }
          }
        finally
          {
            DBInteractor.closeResultSet(rs);
          }
      }

    rs = query("select DatabaseName, TableName, IsView, StorageKind from catalog.tables" + where, values);
    try
      {
        while (rs.next())
          {
            TableMetaItem table = new TableMetaItem();
            table.setDatabaseName(rs.getString(1));
            table.setName(rs.getString(2));
            table.setIsView(rs.getInt(3) != 0);
            table.setStorageKind(rs.getString(4));
            TreeMap dbTables = (TreeMap) tables.get(table.getDatabaseName());
            if (dbTables == null)
              tables.put(table.getDatabaseName(), dbTables = caseless());
            dbTables.put(table.getName(), table);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }

    rs = query("select DatabaseName, TableName, ColumnName, DataType, Length, IsPrimaryKey,"
               + " OrdinalPosition, Hidden, NoModify, NoDefault, IsSystem from catalog.columns" + where
               + " order by DatabaseName, TableName, OrdinalPosition", values);
    try
      {
        while (rs.next())
          {
            String key = rs.getString(1) + "." + rs.getString(2);
            ColumnMetaItem column = new ColumnMetaItem();
            column.setName(rs.getString(3));
            column.setDataType(rs.getInt(4));
            column.setLength(rs.getInt(5));
            column.setIsPrimaryKey(rs.getInt(6) != 0);
            column.setOrdinalPosition(rs.getInt(7));
            column.setIsHidden(rs.getInt(8) != 0);
            column.setIsNoModify(rs.getInt(9) != 0);
            column.setIsNoDefault(rs.getInt(10) != 0);
            column.setIsSystem(rs.getInt(11) != 0);
            Vector tableColumns = (Vector) columns.get(key);
            if (tableColumns == null)
              columns.put(key, tableColumns = new Vector());
            tableColumns.add(column);
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
  }

  public void fillConversionsCache()
    throws SQLException
  {
    Hashtable cache = new Hashtable();
    ResultSet rs = query("select Colname, Value, Conversion from alerts.conversions", new Object[0]);
    try
      {
        while (rs.next())
          {
            Hashtable values = (Hashtable) cache.get(rs.getString(1));
            if (values == null)
              cache.put(rs.getString(1), values = new Hashtable());
            values.put(new Integer(rs.getInt(2)), rs.getString(3));
          }
      }
    finally
      {
        DBInteractor.closeResultSet(rs);
      }
    conversions = cache;
  }

  /*************************************************************
                          reading the caches
   *************************************************************/

  public String[] getCachedDatabases()
  {
    return (String[]) databases.keySet().toArray(new String[databases.size()]);
  }

  public DatabaseMetaItem[] getCachedDatabasesMeta()
  {
    return (DatabaseMetaItem[]) databases.values().toArray(new DatabaseMetaItem[databases.size()]);
  }

  /**
   * Names of the database's tables and views, or null when nothing is cached for it.
   */
  public String[] getCachedTables(String dbName)
  {
    TreeMap dbTables = (TreeMap) tables.get(dbName);
    if (dbTables == null)
      return null;
    return (String[]) dbTables.keySet().toArray(new String[dbTables.size()]);
  }

  public TableMetaItem[] getCachedTableMetaItems(String dbName)
  {
    TreeMap dbTables = (TreeMap) tables.get(dbName);
    if (dbTables == null)
      return null;
    return (TableMetaItem[]) dbTables.values().toArray(new TableMetaItem[dbTables.size()]);
  }

  /**
   * The table's ColumnMetaItems by ordinal position, or null when nothing is cached for it.
   */
  public Vector getCachedColumnMetaByOrdinal(String dbName, String tableName)
  {
    return (Vector) columns.get(dbName + "." + tableName);
  }

  /**
   * Names of the table's columns by ordinal position, leaving out system columns such as RowID.
   */
  public String[] getCachedColumns(String dbName, String tableName)
  {
    return getCachedColumns(dbName, tableName, false);
  }

  /**
   * Names of the table's columns by ordinal position, or null when nothing is cached for it.
   */
  public String[] getCachedColumns(String dbName, String tableName, boolean includeSystem)
  {
    Vector meta = getCachedColumnMetaByOrdinal(dbName, tableName);
    if (meta == null)
      return null;
    Vector names = new Vector();
    for (int i = 0; i < meta.size(); i++)
      {
        ColumnMetaItem column = (ColumnMetaItem) meta.get(i);
        if (includeSystem || !column.getIsSystem())
          names.add(column.getName());
      }
    return (String[]) names.toArray(new String[names.size()]);
  }

  public ColumnMetaItem getCachedColumnMeta(String dbName, String tableName, String columnName)
  {
    Vector meta = getCachedColumnMetaByOrdinal(dbName, tableName);
    if (meta != null)
      for (int i = 0; i < meta.size(); i++)
        if (((ColumnMetaItem) meta.get(i)).getName().equalsIgnoreCase(columnName))
          return (ColumnMetaItem) meta.get(i);
    return null;
  }

  public int getCachedColumnsCount(String dbName, String tableName)
  {
    Vector meta = getCachedColumnMetaByOrdinal(dbName, tableName);
    return (meta == null) ? 0 : meta.size();
  }

  public int getCachedPrimaryColumnCount(String dbName, String tableName)
  {
    int count = 0;
    Vector meta = getCachedColumnMetaByOrdinal(dbName, tableName);
    for (int i = 0; meta != null && i < meta.size(); i++)
      if (((ColumnMetaItem) meta.get(i)).getIsPrimaryKey())
        count++;
    return count;
  }

  public int getCachedSystemColumnCount(String dbName, String tableName)
  {
    int count = 0;
    Vector meta = getCachedColumnMetaByOrdinal(dbName, tableName);
    for (int i = 0; meta != null && i < meta.size(); i++)
      if (((ColumnMetaItem) meta.get(i)).getIsSystem())
        count++;
    return count;
  }

  /**
   * The column's length, reading the table into the cache first if it is not there yet.
   */
  public int getColumnWidth(String dbName, String tableName, String columnName)
    throws SQLException
  {
    ColumnMetaItem column = getCachedColumnMeta(dbName, tableName, columnName);
    if (column == null)
      {
        fillCache(dbName, tableName);
        column = getCachedColumnMeta(dbName, tableName, columnName);
      }
    if (column == null)
      throw new SQLException("No column " + dbName + "." + tableName + "." + columnName);
    return column.getLength();
  }

  /**
   * The conversion text shown for the value of the column, or null when there is none.
   */
  public Object getCachedConversion(String columnName, int value)
  {
    Hashtable values = (Hashtable) conversions.get(columnName);
    return (values == null) ? null : values.get(new Integer(value));
  }

  /*************************************************************
                   copies of the cached structure
   *************************************************************/

  /**
   * The table with its columns, or null when it is not cached. The node holds the cached items;
   * callers clone it before changing it.
   */
  public TableNode getCachedTableNode(String dbName, String tableName)
  {
    TreeMap dbTables = (TreeMap) tables.get(dbName);
    Vector meta = getCachedColumnMetaByOrdinal(dbName, tableName);
    if (dbTables == null || meta == null || !dbTables.containsKey(tableName))
      return null;
    return new TableNode((TableMetaItem) dbTables.get(tableName), meta);
  }

  /**
   * The database with its tables (views left out), or null when it is not cached.
   */
  public DatabaseNode getCachedDatabaseNode(String dbName)
  {
    DatabaseMetaItem db = (DatabaseMetaItem) databases.get(dbName);
    if (db == null)
      return null;
    Vector nodes = new Vector();
    TableMetaItem[] dbTables = getCachedTableMetaItems(dbName);
    for (int i = 0; dbTables != null && i < dbTables.length; i++)
      {
        TableNode node = getCachedTableNode(dbName, dbTables[i].getName());
        if (!dbTables[i].isView() && node != null)
          nodes.add(node);
      }
    return new DatabaseNode(db, nodes);
  }

  /**
   * Every cached database; the server is named by the connection's host and port.
   */
  public OSNode getCachedOSNode()
  {
    Vector nodes = new Vector();
    for (Iterator it = databases.keySet().iterator(); it.hasNext(); )
      nodes.add(getCachedDatabaseNode((String) it.next()));
    String host = osc.getHost(dbConn);
    return new OSNode(new OSMetaItem(host, host, Integer.parseInt(osc.getPort(dbConn))), nodes);
  }

  /*************************************************************
                        changing the server
   *************************************************************/

  /**
   * Creates the node's database and its tables on the server, then reads them into the cache.
   */
  public void add(DatabaseNode node)
    throws SQLException
  {
    String dbName = node.metaItem.getName();
    DBInteractor.executeUpdate(dbConn, "create database " + dbName);
    for (int i = 0; i < node.tables.size(); i++)
      createTable((TableNode) node.tables.get(i));
    logAuditMessage("Added database: " + dbName);
    fillCache(dbName);
  }

  /**
   * Creates the node's table in the database its meta item names, then reads it into the cache.
   */
  public void add(TableNode node)
    throws SQLException
  {
    createTable(node);
    fillCache(node.metaItem.getDatabaseName(), node.metaItem.getName());
  }

  /**
   * Sends create table with every column that is not a system one (the server adds those),
   * e.g. "create table db.t persistent (Name varchar(64) primary key, Count integer nomodify)".
   */
  private void createTable(TableNode node)
    throws SQLException
  {
    StringBuffer defs = new StringBuffer();
    for (int i = 0; i < node.columns.size(); i++)
      {
        ColumnMetaItem column = (ColumnMetaItem) node.columns.get(i);
        if (column.getIsSystem())
          continue;
        if (defs.length() > 0)
          defs.append(", ");
        defs.append(column.getName()).append(' ').append(getColumnDataTypeAsString(column.getDataType()));
        if (column.getDataType() == 2 || column.getDataType() == 10)
          defs.append('(').append(column.getLength()).append(')');
        if (column.getIsHidden())
          defs.append(" hidden");
        if (column.getIsNoModify())
          defs.append(" nomodify");
        if (column.getIsNoDefault())
          defs.append(" nodefault");
        if (column.getIsPrimaryKey())
          defs.append(" primary key");
      }
    String name = node.metaItem.getDatabaseName() + "." + node.metaItem.getName();
    DBInteractor.executeUpdate(dbConn, "create table " + name + " " + node.metaItem.getStorageKind()
                               + " (" + defs + ")");
    logAuditMessage("Added table: " + name);
  }

  /**
   * Drops the database with everything in it; the cache is left to emptyCache.
   */
  public void remove(String dbName)
    throws SQLException
  {
    DBInteractor.executeUpdate(dbConn, "drop database " + dbName);
    logAuditMessage("Removed database: " + dbName);
  }
}
