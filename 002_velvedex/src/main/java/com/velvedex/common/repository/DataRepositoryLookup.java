/*
 * Stores string key/value pairs in two tables, LOOKUP for global entries and LOOKUP_BY_HOST for
 * entries scoped to a host name, and reads them back with direct SQL queries. Keys are lowercased
 * on every write, read and delete, so they match without regard to case, while host names are used
 * exactly as given. The boolean, int and long overloads turn values into strings on the way in,
 * and the typed getters parse them on the way out. Nothing is held in the entity cache, so every
 * read goes to the database.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stores key/value lookups in the repository, both global ones and ones
 * kept per host.
 *
 */
public class DataRepositoryLookup extends SubDataRepositoryBase {
    public static String getRepositoryName() {
        return "Lookup";
    }

    public DataRepositoryLookup() {
        super ();
    }

    public DataRepositoryLookup(Connection dbConn, DataRepository dbParent, EntityCache entityCache) {
        super (dbConn, dbParent, entityCache);
    }

// ---------------- Table constants -----------------------------------------

    public static final String LOOKUP_TABLE = "LOOKUP";
    public static final String LOOKUP_TABLE_ID = "ID";
    public static final String LOOKUP_TABLE_KEY = "KEY";
    public static final String LOOKUP_TABLE_VALUE = "VALUE";

    static final String[] LOOKUP_COLUMNS = { LOOKUP_TABLE_ID, LOOKUP_TABLE_KEY,
                                             LOOKUP_TABLE_VALUE };


    public static final String LOOKUP_BY_HOST_TABLE = "LOOKUP_BY_HOST";
    public static final String LOOKUP_BY_HOST_TABLE_ID = "ID";
    public static final String LOOKUP_BY_HOST_TABLE_HOST = "HOST";
    public static final String LOOKUP_BY_HOST_TABLE_KEY = "KEY";
    public static final String LOOKUP_BY_HOST_TABLE_VALUE = "VALUE";

    static final String[] LOOKUP_BY_HOST_COLUMNS = { LOOKUP_BY_HOST_TABLE_ID, LOOKUP_BY_HOST_TABLE_HOST,
                                             LOOKUP_BY_HOST_TABLE_KEY,
                                             LOOKUP_BY_HOST_TABLE_VALUE };

    /**
     * Two table definitions, each its name followed by pairs of column name and type; in the
     * per-host table, host, key and value are all varchar.
     */
    private static String[][] tables = {
        {
            LOOKUP_TABLE,
            LOOKUP_TABLE_ID, "integer identity",
            LOOKUP_TABLE_KEY, "varchar(255) not null",
            LOOKUP_TABLE_VALUE, "varchar(255)"
        },
        {
            LOOKUP_BY_HOST_TABLE,
            LOOKUP_BY_HOST_TABLE_ID, "integer identity",
            LOOKUP_BY_HOST_TABLE_HOST, "varchar not null",
            LOOKUP_BY_HOST_TABLE_KEY, "varchar not null",
            LOOKUP_BY_HOST_TABLE_VALUE, "varchar"
        }
    };


    @Override
    public boolean resyncDB() {
        return createTables(tables);
    }


    /**
     * Returns the entity type stored by this repository (lookups).
     */
    @Override
    public int getRepositoryEntityType() {
        // This number is reported to the base class; lookups themselves are never put in the
        // entity cache.
        return (7);
    }

// -- this class does not use anything from the entitycache --------------------
    @Override
    public boolean resyncCacheObjects() {
        // Returns true without doing anything, because no lookup is cached.
        return true;
    }

// -- lookups go here ----------------------------------------------------------

    public boolean putLookup(String key, boolean value) {
        // Typed values are stored as text, e.g. true becomes "true" and 42 becomes "42", and are
        // read back by the matching typed getter.
        return putLookup(key, Boolean.toString(value));
    }

    public boolean putHostLookup(String host, String key, boolean value) {
        return putHostLookup(host, key, Boolean.toString(value));
    }


    public boolean putLookup(String key, int value) {
        return putLookup(key, Integer.toString(value));
    }

    public boolean putHostLookup(String host, String key, int value) {
        return putHostLookup(host, key, Integer.toString(value));
    }

    public boolean putLookup(String key, long value) {
        return putLookup(key, Long.toString(value));
    }

    public boolean putHostLookup(String host, String key, long value) {
        return putHostLookup(host, key, Long.toString(value));
    }

    /**
     * The key is lowercased before escaping, both in the stored value and in the match condition,
     * so putLookup("Retries", "3") and putLookup("RETRIES", "4") both address the row keyed
     * retries.
     */
    public boolean putLookup(String key, String value) {
        try {
            String vals[] = {
                            "null",
                            "'" + DBInteractor.escapeForHSQL(key.toLowerCase()) + "'",
                            "'" + DBInteractor.escapeForHSQL(value) + "'"
            };
            // The row and a condition matching the lowercased key go to insertOrUpdateRow. The
            // method returns true unless an SQLException is thrown, in which case it logs the
            // error and returns false.
            DBInteractor.insertOrUpdateRow(dbConn,
                                       LOOKUP_TABLE,
                                       LOOKUP_COLUMNS,
                                       vals,
                                       LOOKUP_TABLE_KEY + "='" + DBInteractor.escapeForHSQL(key.toLowerCase()) + "'"
            );
            return (true);
        }
        catch (SQLException e) {
            CentralRepository.logSystem(200, "DataRepository", "Failed to put value in data repository: " + e.toString());
            return false;
        }
    }

    public void removeLookup(String key) {
        try {
            // Deletes global rows whose key equals the lowercased key; a key that is not stored
            // deletes nothing and raises no error.
            DBInteractor.deleteRows(dbConn, LOOKUP_TABLE, LOOKUP_TABLE_KEY + "='" + DBInteractor.escapeForHSQL(key.toLowerCase()) + "'");
        }
        catch (SQLException e) {
            CentralRepository.logSystem(200, "DataRepository", "Failed to put value in data repository: " + e.toString());
        }
    }

    public boolean putHostLookup(String host, String key, String value) {
        try {
            // The host is escaped but not lowercased, so "Web1" and "web1" are separate hosts,
            // while the key is lowercased as in the global table.
            String vals[] = {
                            "null",
                            "'" + DBInteractor.escapeForHSQL(host) + "'",
                            "'" + DBInteractor.escapeForHSQL(key.toLowerCase()) + "'",
                            "'" + DBInteractor.escapeForHSQL(value) + "'"
            };


            // The condition needs both key and host to match, so the same key can hold a different
            // value for each host.
            DBInteractor.insertOrUpdateRow(dbConn,
                                       LOOKUP_BY_HOST_TABLE,
                                       LOOKUP_BY_HOST_COLUMNS,
                                       vals,
                                       LOOKUP_BY_HOST_TABLE_KEY + "='" + DBInteractor.escapeForHSQL(key.toLowerCase()) + "' and " +
                                       LOOKUP_BY_HOST_TABLE_HOST + "='" + DBInteractor.escapeForHSQL(host) + "'"
            );
            return (true);
        }
        catch (SQLException e) {
            CentralRepository.logSystem(400, "DataRepository", "Failed to delete lookup value in data repository: " + e.toString());
            return false;
        }
    }

    public void removeHostLookup(String host, String key) {
        try {
            // Deletes only the row for this host and key; the same key under other hosts and in
            // the global table stays.
            DBInteractor.deleteRows(dbConn, LOOKUP_BY_HOST_TABLE,
                                    LOOKUP_BY_HOST_TABLE_KEY + "='" + DBInteractor.escapeForHSQL(key.toLowerCase()) + "' and " +
                                    LOOKUP_BY_HOST_TABLE_HOST + "='" + DBInteractor.escapeForHSQL(host) + "'"
            );
        }
        catch (SQLException e) {
            CentralRepository.logSystem(200, "DataRepository", "Failed to delete lookup value in data repository: " + e.toString());
        }
    }

    @Override
    public void removeAll() {
        try {
            // Passes a null condition for the global table only; per-host lookups are not deleted
            // by this method.
            DBInteractor.deleteRows(dbConn, LOOKUP_TABLE, null);
        }
        catch (SQLException e) {
            CentralRepository.logSystem("DataRepository.removeAll", e);
        }

    }

    public boolean getLookupBool(String key) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, and false for a
        // missing key, since the string getter then returns null.
        return Boolean.parseBoolean(getLookupString(key));
    }

    public boolean getHostLookupBool(String host, String key) {
        return Boolean.parseBoolean(getHostLookupString(host, key));
    }


    public long getLookupLong(String key) {
        // A missing key makes the getter return null, and Long.parseLong(null) throws
        // NumberFormatException, as does a stored value that is not a number.
        return Long.parseLong(getLookupString(key));
    }

    public long getHostLookupLong(String host, String key) {
        return Long.parseLong(getHostLookupString(host, key));
    }

    public int getLookupInt(String key) {
        // E.g. after putLookup("Retries", 3), getLookupInt("retries") reads "3" and returns 3; a
        // missing key throws NumberFormatException.
        return Integer.parseInt(getLookupString(key));
    }

    public int getHostLookupInt(String host, String key) {
        return Integer.parseInt(getHostLookupString(host, key));
    }

    public String getLookupString(String key) {
        ResultSet grpResults = null;
        Statement stmt = null;
        try {
            // A new Statement is made on each call; closing it in finally also closes its result
            // set, so the result set needs no separate close.
            stmt = dbConn.createStatement();
            grpResults = stmt.executeQuery(new StringBuffer()
                                           .append("select ")
                                           .append(LOOKUP_TABLE_VALUE)
                                           .append(" from ")
                                           .append(LOOKUP_TABLE)
                                           .append(" where ")
                                           .append(LOOKUP_TABLE_KEY)
                                           .append(" = '")
                                           .append(DBInteractor.escapeForHSQL(key.toLowerCase()))
                                           .append("'")
                                           .toString());

            // Only the first matching row is read; null is returned when no row matches, when the
            // query fails, and when the stored value itself is null.
            if (grpResults.next()) {
                return grpResults.getString(1);
            }
        }
        catch (SQLException e) {
            CentralRepository.logSystem("DataRepository.getLookupString(1)", e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CentralRepository.logSystem("DataRepository.getLookupString(2)", e);
                }
            }
        }
        return null;
    }

    public String getHostLookupString(String host, String key) {
        ResultSet grpResults = null;
        Statement stmt = null;
        try {
            stmt = dbConn.createStatement();
            // Both key and host must match, with the key lowercased and the host compared exactly
            // as given.
            grpResults = stmt.executeQuery(new StringBuffer()
                                           .append("select ")
                                           .append(LOOKUP_BY_HOST_TABLE_VALUE)
                                           .append(" from ")
                                           .append(LOOKUP_BY_HOST_TABLE)
                                           .append(" where ")
                                           .append(LOOKUP_BY_HOST_TABLE_KEY)
                                           .append(" = '")
                                           .append(DBInteractor.escapeForHSQL(key.toLowerCase()))
                                           .append("'")
                                           .append(" and ")
                                           .append(LOOKUP_BY_HOST_TABLE_HOST)
                                           .append(" = '")
                                           .append(DBInteractor.escapeForHSQL(host))
                                           .append("'")
                                           .toString());

            if (grpResults.next()) {
                return grpResults.getString(1);
            }
        }
        catch (SQLException e) {
            CentralRepository.logSystem(200, "DataRepository", "Failed to get value from data repository: " + e.toString());
        } finally {
            // Closing the Statement here also closes its result set, on both the return path and
            // the exception path.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CentralRepository.logSystem("DataRepository.getHostLookupString", e);
                }
            }
        }
        return null;
    }

}
