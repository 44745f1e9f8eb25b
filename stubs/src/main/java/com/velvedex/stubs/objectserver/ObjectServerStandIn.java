// Stand-in for the object server host: an HSQLDB server with the object server's catalog.
package com.velvedex.stubs.objectserver;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.hsqldb.jdbc.JDBCDriver;
import org.hsqldb.server.Server;
import org.hsqldb.server.ServerConstants;

/**
 * Stand-in for the object server host: an HSQLDB server on a port of this machine that the
 * stand-in JDBC driver (com.sybase.jdbc3.jdbc.SybDriver) reaches as jdbc:sybase:Tds:host:port.
 * Each object server database is an HSQLDB schema. The first start creates the object server's
 * databases and seeds them:
 * <ul>
 * <li>catalog.databases, tables, columns and indexes: views over HSQLDB's INFORMATION_SCHEMA, with
 * the original spellings, type codes (see ObjectServerSQL) and column flags kept in the STANDIN
 * schema; names in them compare without regard to case. databases: DatabaseName, IsSystem,
 * StorageKind; tables: DatabaseName, TableName, IsView, IsSystem, StorageKind; columns:
 * DatabaseName, TableName, ColumnName, DataType, Length, IsPrimaryKey, OrdinalPosition, Hidden,
 * NoModify, NoDefault, IsSystem; indexes: IndexName, DatabaseName, TableName, ColumnName,
 * IndexKind, IsValid;</li>
 * <li>catalog.triggers, trigger_groups, procedures (rows that ObjectServerSQL keeps), restrictions,
 * properties (PropName, Value: Name, Version, ServerOS, CharacterSet);</li>
 * <li>security.users (root with an empty password, and nobody, disabled), groups, group_members,
 * roles, role_grants, restriction_filters;</li>
 * <li>catalog.signals and signal_parameters (ParameterName, DataType, OrdinalPosition);</li>
 * <li>tools.menus, menu_items, actions, action_access (ActionID, GID: the groups that may run a
 * tool), prompt_defs (PromptType: see PromptItem); service.status;
 * alerts.status, conversions and classes (Tag, Name);</li>
 * <li>iduc_system.channel (ChannelName, Description, Paused), channel_interest (per channel,
 * database and table: FilterClause, SummaryColumns) and channel_commands (what was sent to a
 * channel's clients: Command shutdown, disconnect or message, Sent, Message).</li>
 * </ul>
 * Flags are integers 0 or 1; SystemUser holds the user type (1 super user, 2 administrator,
 * 3 normal). Every table created through the driver has a RowID identity column.
 *
 * Start: ObjectServerStandIn [port [data directory [address]]], by default 4100,
 * target/objectserver and 127.0.0.1.
 */
public class ObjectServerStandIn
{
    static final String DATABASE = "objserv";
    static final String ADMIN = "SA";

    private static final String[] STANDIN = {
        "SET DATABASE TRANSACTION CONTROL MVCC",
        "CREATE SCHEMA STANDIN",
        "CREATE DOMAIN STANDIN.OSNAME AS VARCHAR(128) COLLATE SQL_TEXT_UCC",
        "CREATE TABLE STANDIN.DATABASES (UName VARCHAR(128) PRIMARY KEY, Name VARCHAR(128), IsSystem INTEGER, StorageKind VARCHAR(16))",
        "CREATE TABLE STANDIN.TABLES (UDb VARCHAR(128), UTable VARCHAR(128), Name VARCHAR(128), StorageKind VARCHAR(16), PRIMARY KEY (UDb, UTable))",
        "CREATE TABLE STANDIN.COLUMNS (UDb VARCHAR(128), UTable VARCHAR(128), UColumn VARCHAR(128), Name VARCHAR(128), DataType INTEGER,"
            + " Hidden INTEGER, NoModify INTEGER, NoDefault INTEGER, IsSystem INTEGER, PRIMARY KEY (UDb, UTable, UColumn))",
        "CREATE TABLE STANDIN.INDEXES (UDb VARCHAR(128), UIndex VARCHAR(128), Name VARCHAR(128), IndexKind VARCHAR(16), PRIMARY KEY (UDb, UIndex))",
    };

    private static final String HIDDEN = " NOT IN ('INFORMATION_SCHEMA', 'SYSTEM_LOBS', 'PUBLIC', 'STANDIN')";
    private static final String DB = "CAST(COALESCE(D.Name, X.TABLE_SCHEMA) AS STANDIN.OSNAME) AS DatabaseName, ";
    private static final String TABLE = "CAST(COALESCE(T.Name, X.TABLE_NAME) AS STANDIN.OSNAME) AS TableName, ";
    private static final String JOINS = " LEFT JOIN STANDIN.DATABASES D ON D.UName = X.TABLE_SCHEMA"
        + " LEFT JOIN STANDIN.TABLES T ON T.UDb = X.TABLE_SCHEMA AND T.UTable = X.TABLE_NAME";

    /** The catalog views, listed under lower-case names like the other catalog tables. */
    private static final String[] VIEWS = {
        "CREATE VIEW CATALOG.DATABASES AS SELECT CAST(COALESCE(D.Name, X.SCHEMA_NAME) AS STANDIN.OSNAME) AS DatabaseName,"
            + " COALESCE(D.IsSystem, 0) AS IsSystem, COALESCE(D.StorageKind, 'persistent') AS StorageKind"
            + " FROM INFORMATION_SCHEMA.SCHEMATA X LEFT JOIN STANDIN.DATABASES D ON D.UName = X.SCHEMA_NAME"
            + " WHERE X.SCHEMA_NAME" + HIDDEN,
        "CREATE VIEW CATALOG.TABLES AS SELECT " + DB + TABLE + "CASE WHEN X.TABLE_TYPE = 'VIEW' THEN 1 ELSE 0 END AS IsView,"
            + " COALESCE(D.IsSystem, 0) AS IsSystem, COALESCE(T.StorageKind, D.StorageKind, 'persistent') AS StorageKind"
            + " FROM INFORMATION_SCHEMA.TABLES X" + JOINS + " WHERE X.TABLE_SCHEMA" + HIDDEN,
        "CREATE VIEW CATALOG.COLUMNS AS SELECT " + DB + TABLE
            + "CAST(COALESCE(C.Name, X.COLUMN_NAME) AS STANDIN.OSNAME) AS ColumnName, COALESCE(C.DataType, CASE X.DATA_TYPE"
            + " WHEN 'INTEGER' THEN 0 WHEN 'CHARACTER' THEN 2 WHEN 'BOOLEAN' THEN 3 WHEN 'DOUBLE PRECISION' THEN 4"
            + " WHEN 'BIGINT' THEN 7 WHEN 'NUMERIC' THEN 8 WHEN 'DECIMAL' THEN 8 ELSE 10 END) AS DataType,"
            + " CAST(COALESCE(X.CHARACTER_MAXIMUM_LENGTH, 0) AS INTEGER) AS Length,"
            + " CASE WHEN EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS K JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE U"
            + " ON U.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND U.CONSTRAINT_NAME = K.CONSTRAINT_NAME"
            + " WHERE K.CONSTRAINT_TYPE = 'PRIMARY KEY' AND U.TABLE_SCHEMA = X.TABLE_SCHEMA AND U.TABLE_NAME = X.TABLE_NAME"
            + " AND U.COLUMN_NAME = X.COLUMN_NAME) THEN 1 ELSE 0 END AS IsPrimaryKey,"
            + " CAST(X.ORDINAL_POSITION AS INTEGER) AS OrdinalPosition, COALESCE(C.Hidden, 0) AS Hidden,"
            + " COALESCE(C.NoModify, 0) AS NoModify, COALESCE(C.NoDefault, 0) AS NoDefault, COALESCE(C.IsSystem, 0) AS IsSystem"
            + " FROM INFORMATION_SCHEMA.COLUMNS X" + JOINS + " LEFT JOIN STANDIN.COLUMNS C ON C.UDb = X.TABLE_SCHEMA"
            + " AND C.UTable = X.TABLE_NAME AND C.UColumn = X.COLUMN_NAME WHERE X.TABLE_SCHEMA" + HIDDEN,
        "CREATE VIEW CATALOG.INDEXES AS SELECT CAST(COALESCE(I.Name, X.INDEX_NAME) AS STANDIN.OSNAME) AS IndexName,"
            + " CAST(COALESCE(D.Name, X.TABLE_SCHEM) AS STANDIN.OSNAME) AS DatabaseName, " + TABLE
            + " CAST(COALESCE(C.Name, X.COLUMN_NAME) AS STANDIN.OSNAME) AS ColumnName,"
            + " COALESCE(I.IndexKind, 'hash') AS IndexKind, 1 AS IsValid FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO X"
            + " LEFT JOIN STANDIN.DATABASES D ON D.UName = X.TABLE_SCHEM"
            + " LEFT JOIN STANDIN.TABLES T ON T.UDb = X.TABLE_SCHEM AND T.UTable = X.TABLE_NAME"
            + " LEFT JOIN STANDIN.COLUMNS C ON C.UDb = X.TABLE_SCHEM AND C.UTable = X.TABLE_NAME AND C.UColumn = X.COLUMN_NAME"
            + " LEFT JOIN STANDIN.INDEXES I ON I.UDb = X.TABLE_SCHEM AND I.UIndex = X.INDEX_NAME"
            + " WHERE X.INDEX_NAME NOT LIKE 'SYS\\_%' ESCAPE '\\' AND X.TABLE_SCHEM" + HIDDEN,
        "INSERT INTO STANDIN.TABLES VALUES ('CATALOG', 'DATABASES', 'databases', 'persistent'), ('CATALOG', 'TABLES', 'tables',"
            + " 'persistent'), ('CATALOG', 'COLUMNS', 'columns', 'persistent'), ('CATALOG', 'INDEXES', 'indexes', 'persistent')",
    };

    /** The object server's own databases, in its dialect. */
    private static final String[] SEED = {
        "create database catalog",
        "create database security",
        "create database tools",
        "create database service",
        "create database alerts",
        "create database iduc_system",
        "create table catalog.triggers persistent (TriggerName varchar(64) primary key, GroupName varchar(64), Debug integer,"
            + " Enabled integer, Priority integer, Comment varchar(1024), TriggerKind integer, EventOrder integer, EventOp integer,"
            + " DatabaseName varchar(64), TableName varchar(64), ForEach integer, SignalName varchar(64), Frequency integer,"
            + " FrequencyUnit integer, Evaluate varchar(4096), BindAs varchar(64), WhenClause varchar(4096),"
            + " Declarations varchar(32000), Actions varchar(64000), CodeBlock varchar(64000))",
        "create table catalog.trigger_groups persistent (GroupName varchar(64) primary key, Enabled integer)",
        "create table catalog.procedures persistent (ProcedureName varchar(64) primary key, ProcedureKind integer,"
            + " Parameters varchar(4096), Declarations varchar(32000), Actions varchar(64000), Executable varchar(1024),"
            + " Host varchar(255), ExecUser varchar(64), ExecGroup varchar(64), Arguments varchar(4096), CodeBlock varchar(64000))",
        "create table catalog.restrictions persistent (RestrictionName varchar(64) primary key, DatabaseName varchar(64),"
            + " TableName varchar(64), WhereClause varchar(4096))",
        "create table catalog.properties persistent (PropName varchar(64) primary key, Value varchar(255), Description varchar(255))",
        "create table security.users persistent (UserID integer primary key, UserName varchar(64), FullName varchar(255),"
            + " Passwd varchar(64), SystemUser integer, PAM integer, Enabled integer)",
        "create table security.groups persistent (GroupID integer primary key, GroupName varchar(64), Description varchar(255),"
            + " SystemGroup integer)",
        "create table security.group_members persistent (GroupID integer primary key, UserID integer primary key)",
        "create table security.roles persistent (RoleID integer primary key, RoleName varchar(64), Description varchar(255),"
            + " SystemRole integer)",
        "create table security.role_grants persistent (GroupID integer primary key, RoleID integer primary key)",
        "create table security.restriction_filters persistent (UID integer primary key, RestrictionName varchar(64) primary key)",
        "create table tools.menus persistent (MenuID integer primary key, Name varchar(64), Owner integer, Enabled integer)",
        "create table tools.menu_items persistent (KeyField varchar(64) primary key, MenuID integer, MenuItemID integer,"
            + " Title varchar(64), Description varchar(255), Enabled integer, InvokeType integer, InvokeID integer,"
            + " Position integer, Accelerator varchar(64))",
        "create table tools.actions persistent (ActionID integer primary key, Name varchar(64), Owner integer, Enabled integer,"
            + " Description varchar(255), Platform varchar(255))",
        "create table tools.action_access persistent (ActionID integer primary key, GID integer primary key)",
        "create table service.status persistent (Name varchar(64) primary key, CurrentState integer)",
        "create table alerts.status persistent (Identifier varchar(255) primary key, Serial incr, Node varchar(64),"
            + " Manager varchar(64), AlertGroup varchar(255), Summary varchar(255), Severity integer, FirstOccurrence time,"
            + " LastOccurrence time, Tally integer, Acknowledged integer, OwnerUID integer, OwnerGID integer, Type integer)",
        "create table alerts.conversions persistent (KeyField varchar(255) primary key, Colname varchar(255), Value integer,"
            + " Conversion varchar(255))",
        "create table catalog.signals persistent (SignalName varchar(64) primary key, IsSystem integer, Comment varchar(1024))",
        "create table catalog.signal_parameters persistent (SignalName varchar(64) primary key, ParameterName varchar(64) primary key,"
            + " DataType integer, OrdinalPosition integer)",
        "create table tools.prompt_defs persistent (PromptName varchar(64) primary key, Prompt varchar(255), PromptType integer,"
            + " Options varchar(4096), LookupFile varchar(1024), DatabaseName varchar(64), TableName varchar(64), ColumnName varchar(64))",
        "create table alerts.classes persistent (Tag integer primary key, Name varchar(64))",
        "create table iduc_system.channel persistent (ChannelName varchar(64) primary key, Description varchar(255), Paused integer)",
        "create table iduc_system.channel_interest persistent (ChannelName varchar(64) primary key, DatabaseName varchar(64) primary key,"
            + " TableName varchar(64) primary key, FilterClause varchar(4096), SummaryColumns varchar(4096))",
        "create table iduc_system.channel_commands persistent (ChannelName varchar(64) primary key, Command varchar(16) primary key,"
            + " Sent utc primary key, Message varchar(1024))",
        "update STANDIN.DATABASES set IsSystem = 1 where UName in ('CATALOG', 'SECURITY', 'TOOLS', 'SERVICE', 'IDUC_SYSTEM')",
        "insert into catalog.signals (SignalName, IsSystem, Comment) values ('startup', 1, 'Raised when the server starts');"
            + " insert into catalog.signals (SignalName, IsSystem, Comment) values ('connect', 1, 'Raised when a client connects');"
            + " insert into catalog.signal_parameters (SignalName, ParameterName, DataType, OrdinalPosition)"
            + " values ('connect', 'username', 10, 1); insert into catalog.signal_parameters (SignalName, ParameterName, DataType,"
            + " OrdinalPosition) values ('connect', 'hostname', 10, 2)",
        "insert into tools.prompt_defs (PromptName, Prompt, PromptType) values ('Node', 'Enter a node name', 0)",
        "insert into alerts.classes (Tag, Name) values (0, 'Default')",
        "insert into iduc_system.channel (ChannelName, Description, Paused) values ('Critical', 'Critical alerts', 0);"
            + " insert into iduc_system.channel_interest (ChannelName, DatabaseName, TableName, FilterClause, SummaryColumns)"
            + " values ('Critical', 'alerts', 'status', 'Severity = 5', 'Node,Summary,Severity')",
        "insert into catalog.properties (PropName, Value, Description) values ('Name', 'OBJSERV', 'Server name');"
            + " insert into catalog.properties (PropName, Value, Description) values ('Version', '" + ObjectServerSession.VERSION
            + "', 'Server version'); insert into catalog.properties (PropName, Value, Description) values ('ServerOS', 'UNIX',"
            + " 'Server operating system'); insert into catalog.properties (PropName, Value, Description)"
            + " values ('CharacterSet', 'utf8', 'Server character set')",
        "insert into security.users (UserID, UserName, FullName, Passwd, SystemUser, PAM, Enabled) values (0, 'root', 'Root', '', 1, 0, 1);"
            + " insert into security.users (UserID, UserName, FullName, Passwd, SystemUser, PAM, Enabled)"
            + " values (65534, 'nobody', 'Nobody', '', 3, 0, 0)",
        "insert into security.groups (GroupID, GroupName, Description, SystemGroup) values (0, 'System', 'Super users', 1);"
            + " insert into security.groups (GroupID, GroupName, Description, SystemGroup) values (1, 'Public', 'Every user', 1);"
            + " insert into security.groups (GroupID, GroupName, Description, SystemGroup) values (2, 'Administrator',"
            + " 'Administrators', 1)",
        "insert into security.group_members (GroupID, UserID) values (0, 0); insert into security.group_members (GroupID, UserID)"
            + " values (1, 0); insert into security.group_members (GroupID, UserID) values (1, 65534)",
        "insert into security.roles (RoleID, RoleName, Description, SystemRole) values (0, 'SuperUser', 'Every right', 1);"
            + " insert into security.role_grants (GroupID, RoleID) values (0, 0)",
        "insert into tools.actions (ActionID, Name, Owner, Enabled, Description, Platform) values (1, 'Ping', 0, 1, 'Pings the node',"
            + " 'UNIX,NT')",
        "insert into tools.menus (MenuID, Name, Owner, Enabled) values (1, 'AlertsMenu', 0, 1)",
        "insert into tools.menu_items (KeyField, MenuID, MenuItemID, Title, Description, Enabled, InvokeType, InvokeID, Position,"
            + " Accelerator) values ('1:1', 1, 1, 'Ping', 'Pings the node', 1, 0, 1, 1, '')",
        "insert into service.status (Name, CurrentState) values ('Mail', 0)",
        "insert into alerts.conversions (KeyField, Colname, Value, Conversion) values ('Severity5', 'Severity', 5, 'Critical');"
            + " insert into alerts.conversions (KeyField, Colname, Value, Conversion) values ('Severity0', 'Severity', 0, 'Clear')",
        "insert into alerts.status (Identifier, Serial, Node, Manager, AlertGroup, Summary, Severity, FirstOccurrence,"
            + " LastOccurrence, Tally, Acknowledged, OwnerUID, OwnerGID, Type) values ('host1 link', 1, 'host1', 'StandIn',"
            + " 'Link', 'Link down', 5, 0, 0, 1, 0, 65534, 1, 1)",
        "create trigger group default_triggers",
        "create or replace trigger deduplication group default_triggers debug false enabled true priority 1"
            + " comment 'Counts repeated events' before reinsert on alerts.status for each row\nbegin\n"
            + "set old.Tally = old.Tally + 1;\nend",
    };

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4100;
        String dir = args.length > 1 ? args[1] : "target/objectserver";
        String address = args.length > 2 ? args[2] : "127.0.0.1";
        start(address, port, dir);
        System.out.println("Object server stand-in on jdbc:sybase:Tds:" + address + ":" + port + ", data in " + dir);
    }

    /** Starts the server, creating and seeding its databases on the first start in dir. */
    public static Server start(String address, int port, String dir) throws SQLException
    {
        Server server = new Server();
        server.setLogWriter(null);
        server.setErrWriter(null);
        server.setAddress(address);
        server.setPort(port);
        server.setDatabaseName(0, DATABASE);
        server.setDatabasePath(0, "file:" + new File(dir, DATABASE).getPath());
        server.setNoSystemExit(true);
        server.start();
        if (server.getState() != ServerConstants.SERVER_STATE_ONLINE)
            throw new SQLException("Could not start the object server stand-in on " + address + ":" + port + ": "
                                   + server.getServerError());
        Connection conn = open(address, Integer.toString(port));
        try
        {
            ResultSet rs = conn.createStatement().executeQuery(
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'STANDIN'");
            rs.next();
            if (rs.getInt(1) == 0)
                seed(conn);
        }
        finally
        {
            conn.close();
        }
        return server;
    }

    private static void seed(Connection conn) throws SQLException
    {
        Statement plain = conn.createStatement();
        for (String sql : STANDIN)
            plain.execute(sql);
        Statement os = ObjectServerSession.wrap(conn).createStatement();
        for (String sql : SEED)
            os.executeUpdate(sql);
        for (String sql : VIEWS)
            plain.execute(sql);
        plain.close();
    }

    /** An HSQLDB connection as the administrator to the stand-in at host and port. */
    public static Connection open(String host, String port) throws SQLException
    {
        Properties props = new Properties();
        props.setProperty("user", ADMIN);
        props.setProperty("password", "");
        return new JDBCDriver().connect("jdbc:hsqldb:hsql://" + host + ":" + port + "/" + DATABASE, props);
    }

    /** True when user is an enabled user of security.users with this password (null counts as empty). */
    public static boolean login(Connection conn, String user, String password) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement("SELECT Passwd FROM SECURITY.USERS WHERE UserName = ? AND Enabled = 1");
        try
        {
            ps.setString(1, user);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                return false;
            String stored = rs.getString(1);
            return (stored == null ? "" : stored).equals(password == null ? "" : password);
        }
        finally
        {
            ps.close();
        }
    }
}
