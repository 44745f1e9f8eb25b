/*
 * Stores generic entities across two tables. GENERIC holds each entity's ID, type ID and name, and
 * GENERIC_NAME_VALUE holds one row per key and value pair, linked back by entity ID and type ID.
 * put inserts the main row, takes the generated key and then writes the pairs. update rewrites the
 * main row and replaces every pair through putNameValuePairs, which deletes the old pairs before
 * inserting. Reads rebuild each entity from its main row plus a second query for its pairs. find
 * and getAll(int) search only the shared cache.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * All data names/etc should be contained in this file.
 *
 *
 */
public class DataRepositoryGeneric extends SubDataRepositoryBase {

  /* generic */
  public final static String GENERIC_TABLE = "GENERIC";

  public final static String GENERIC_TABLE_ID = "ID";
  public final static String GENERIC_TABLE_TYPE_ID = "ENTIY_TYPE_ID";
  public final static String GENERIC_TABLE_NAME = "NAME";

  /* Value */
  public final static String GENERIC_VALUE_TABLE = "GENERIC_NAME_VALUE";

  public final static String GENERIC_VALUE_ID = "ID";
  public final static String GENERIC_VALUE_ENTITY_ID = "ENTITY_ID";
  public final static String GENERIC_VALUE_ENTITY_TYPE_ID = "ENTIY_TYPE_ID";
  public final static String GENERIC_VALUE_NAME = "NAME";
  public final static String GENERIC_VALUE_VALUE = "VALUE";

  /* table columns */
  final static String[] GENERIC_COLUMNS = { GENERIC_TABLE_ID,
      GENERIC_TABLE_TYPE_ID, GENERIC_TABLE_NAME };
  /**
   * Positional, like GENERIC_COLUMNS: putNameValuePairs fills its five values in this order, with
   * name and value in the last two places.
   */
  final static String[] GENERIC_VALUE_COLUMNS = { GENERIC_VALUE_ID,
      GENERIC_VALUE_ENTITY_ID, GENERIC_VALUE_ENTITY_TYPE_ID,
      GENERIC_VALUE_NAME, GENERIC_VALUE_VALUE };

      /* table definitions */
      private static String[][] tables = {{GENERIC_TABLE, GENERIC_TABLE_ID,
      "integer identity", GENERIC_TABLE_TYPE_ID, "integer", GENERIC_TABLE_NAME,
      "varchar(255)"},

      {
      GENERIC_VALUE_TABLE, GENERIC_VALUE_ID, "integer identity",
      GENERIC_VALUE_ENTITY_ID, "integer", GENERIC_VALUE_ENTITY_TYPE_ID,
      "integer", GENERIC_VALUE_NAME, "varchar(255)", GENERIC_VALUE_VALUE,
      "varchar(255)"}
      };

  public static String getRepositoryName() {
    return "Generic";
  }

  public DataRepositoryGeneric() {
  }

  public DataRepositoryGeneric(Connection conn, DataRepository dr,
      EntityCache cache) {
    super(conn, dr, cache);
  }

  /**
   * Rewrites the main row, then replaces all stored pairs. The cache is refreshed only after the
   * row is written.
   */
  private int update(Generic g) {
    if (g.getID() == -1) {
      CentralRepository.logSystem(200,
                                  "DataRepositoryGeneric.update",
                                  "Attempt to update Generic with id of -1");
      return -1;
    }
    try {
      String[] vals = this.getVals(g);
      if (!DBInteractor.updateRow(dbConn, GENERIC_TABLE, GENERIC_COLUMNS, vals,
                                  GENERIC_TABLE_ID + " = " + g.getID())) {
        CentralRepository.logSystem(200,
                                    "DataRepositoryGeneric.update",
                                    "Failed to update row in Generic table");
        return -1;
      }
      updateCache((Entity) g);
      // Pairs are replaced only after the main row is written and cached. If putNameValuePairs
      // throws, -1 is returned even though the main row and the cache have already changed.
      this.putNameValuePairs(g);
      CentralRepository.logAudit(400, "",
          "Updated generic: " + g.getName());
      return g.getID();
    }
    catch (Exception e) {
      CentralRepository.logSystem("DataRepositoryGeneric.update", e);
      return -1;
    }
  }

  /**
   * Deleting every stored pair for this entity ID and type first makes each call a full
   * replacement, so repeated calls do not duplicate rows and keys dropped from the entity leave
   * the table. The first three values are fixed per entity, and only name and value change per
   * row. A key whose value is null is skipped, so keys "a" and "b" with b's value null insert just
   * one row.
   */
  private void putNameValuePairs(Generic g) throws SQLException {
    DBInteractor.deleteRows(dbConn, GENERIC_VALUE_TABLE, GENERIC_VALUE_ENTITY_ID +
                            " = " + g.getID() +
                            " AND " + GENERIC_VALUE_ENTITY_TYPE_ID + " = " +
                            g.getTypeID());
    String key = "";
    String value = "";
    String[] vals = new String[5];
    int pos = 0;
    vals[pos++ ] = null;
    vals[pos++ ] = Integer.toString(g.getID());
    vals[pos++ ] = Integer.toString(g.getTypeID());
    String[] keys = g.getKeys();
    for (int i = 0; i < keys.length; i++) {
      key = keys[i];
      value = g.getValue(key);
      if (value == null) {
        continue;
      }
      // name and value go after the three fixed columns
      pos = 3;
      vals[pos++ ] = "'" + DBInteractor.escapeForHSQL(key) + "'";
      vals[pos++ ] = "'" + DBInteractor.escapeForHSQL(value) + "'";
      DBInteractor.insertRow(dbConn, GENERIC_VALUE_TABLE,
                             GENERIC_VALUE_COLUMNS, vals);
    }
  }

  /**
   * Returns values in GENERIC_COLUMNS order: the SQL null for the identity ID, the type ID as an
   * unquoted integer, and the escaped, quoted name. Returns null if building them throws.
   */
  private String[] getVals(Generic g) {
    try {
      String[] vals = new String[] { "null",
          Integer.toString(g.getTypeID()),
          "'" + DBInteractor.escapeForHSQL(g.getName()) + "'", };

      return vals;

    }
    catch (Exception ex) {
      CentralRepository.logSystem("DataRepositoryGeneric.getVals", ex);
      return null;
    }
  }

  /**
   * Only type ID 14 is removed. The audit entry casts the entity to Generic to read its name and
   * is written only when removeEntity succeeds.
   */
  public boolean remove(EntityID e) {
    switch (e.getTypeID()) {
      case 14:
        if (this.removeEntity(e)) {
          CentralRepository.logAudit(400, "",
              "Removed generic: " + ((Generic) e).getName());
          return true;
        }
        return false;
      default:
        return false;
    }
  }

  /**
   * The key is set on the entity before putNameValuePairs runs, because every pair row stores that
   * ID. The cache is filled last, after both writes succeed.
   */
  public int put(Generic g) {
    if (g.getID() != -1) {
      return update(g);
    }
    try {
      String[] vals = getVals(g);
      int id = DBInteractor.insertRowAndGetKey(dbConn, GENERIC_TABLE,
                                               GENERIC_COLUMNS, vals);
      if (id < 0) {
        CentralRepository.logSystem(200,
                                    "DataRepositoryGeneric.put",
                                    "Failed to insert row in Generic table");
        return -1;
      }
      g.setID(id);
      this.putNameValuePairs(g);
      entityCache.putEntity(g);
      CentralRepository.logAudit(400, "",
          "Added generic entity: " + g.getName());
      return id;
    }
    catch (Exception e) {
      CentralRepository.logSystem("DataRepositoryGeneric.put", e);
      return -1;
    }
  }

  /**
   * non-optimised get from GENERIC table
   *
   * @param id entity id
   * @param typeID entity type id used in the table query
   * @return BasicGeneric - null if failed to get
   */
  public BasicGeneric get(int id, int typeID) {
    try {
      // The cache lookup always uses type 14. On a miss, the table query filters by both the ID
      // and the typeID argument, and the first entity returned is cached.
      BasicGeneric dp = (BasicGeneric) entityCache.getEntity(id, 14);
      if (dp != null) {
        return dp;
      }
      BasicGeneric[] privs = this.getAll(DBInteractor.querySingleTable(dbConn,
          GENERIC_TABLE, GENERIC_COLUMNS,
          GENERIC_TABLE_ID + " = " + id +
          " AND " + DataRepositoryGeneric.GENERIC_TABLE_TYPE_ID + " = " +
          typeID));
      if ( (privs == null) || (privs.length == 0)) {
        return null;
      }
      entityCache.putEntity(privs[0]);
      return privs[0];
    }
    catch (Exception e) {
      CentralRepository.logSystem("DataRepositoryGeneric.get", e);
      return null;
    }
  }

  /**
   * Reads only the cache, for whatever type ID is passed, without querying the database.
   */
  public BasicGeneric[] getAll(int subtypeid) {
    EntityID[] eids = entityCache.getAllEntities(subtypeid);
    BasicGeneric[] privs = new BasicGeneric[eids.length];
    for (int i = 0; i < eids.length; i++) {
      privs[i] = (BasicGeneric) eids[i];
    }
    return privs;
  }

  private BasicGeneric[] getAll(ResultSet rs) {
    EntityID[] eids = this.getEntities(rs, 14);
    BasicGeneric[] generics = new BasicGeneric[eids.length];
    for (int i = 0; i < eids.length; i++) {
      generics[i] = (BasicGeneric) eids[i];
    }
    return generics;
  }

  /**
   * Scans the cached type-14 entities and returns the first whose name equals the argument
   * ignoring case, so "Alpha" matches a stored "alpha". Returns null when none does.
   */
  public BasicGeneric find(String name) {
    EntityID[] eids = entityCache.getAllEntities(14);
    BasicGeneric g = null;
    for (int i = 0; i < eids.length; i++) {
      g = (BasicGeneric) eids[i];
      if (g.getName().compareToIgnoreCase(name) == 0) {
        return g;
      }
    }
    return null;
  }

  /**
   * The row count comes from last and getRow, so the result set must be scrollable, and
   * beforeFirst then rewinds for the loop. Returns null for no rows or on any exception.
   */
  private BasicGeneric[] createGenerics(ResultSet rs) {
    try {
      rs.last();
      int count = rs.getRow();
      if (count == 0) {
        return null;
      }
      BasicGeneric[] generics = new BasicGeneric[count];
      count = 0;
      rs.beforeFirst();
      int id = -1;
      while (rs.next()) {
        BasicGeneric g = new BasicGeneric();
        id = rs.getInt(GENERIC_TABLE_ID);
        g.setID(id);
        // The type ID must be set before createNameValuePairs, because that query filters pair
        // rows by the entity's type ID as well as its ID.
        g.setTypeID(14);
        g.setName(rs.getString(GENERIC_TABLE_NAME));
        this.createNameValuePairs(g);
        generics[count++ ] = g;
      }
      return generics;
    }
    catch (Exception ex) {
      CentralRepository.logSystem("DataRepositoryGeneric.createGenerics", ex);
      return null;
    }
  }

  /**
   * Each pair row becomes one setValue call on the entity. An exception is logged and swallowed,
   * leaving the entity with whatever pairs were read before it.
   */
  private void createNameValuePairs(Generic g) {
    ResultSet rs = null;
    try {
      rs = DBInteractor.querySingleTable(dbConn, DataRepositoryGeneric.GENERIC_VALUE_TABLE,
                                         DataRepositoryGeneric.
                                         GENERIC_VALUE_COLUMNS,
                                         DataRepositoryGeneric.
                                         GENERIC_VALUE_ENTITY_ID
                                         + " = " + g.getID()
                                         + " AND " +
                                         DataRepositoryGeneric.
                                         GENERIC_VALUE_ENTITY_TYPE_ID + " = " +
                                         g.getTypeID(), "");
      String name = null;
      String value = null;
      while (rs.next()) {
        g.setValue(rs.getString(DataRepositoryGeneric.GENERIC_VALUE_NAME),
                   rs.getString(DataRepositoryGeneric.GENERIC_VALUE_VALUE));
      }
    }
    catch (Exception ex) {
      CentralRepository.logSystem("DataRepositoryGeneric.createNameValuePairs",
                                  ex);
    }
  }

  public static void main(String[] args) {
  }

  @Override
  public boolean resyncCacheObjects() {
    try {
      entityCache.removeAllEntities(14);
      ResultSet rs = DBInteractor.querySingleTable(dbConn, GENERIC_TABLE,
          GENERIC_COLUMNS, "", GENERIC_TABLE_NAME);
      entityCache.putEntities(createGenerics(rs));
      DBInteractor.closeResultSet(rs);
      return true;
    }
    catch (Exception ex) {
      CentralRepository.logSystem("DataRepositoryGeneric.resyncCacheObjects",
                                  ex);
      return false;
    }
  }

  @Override
  public boolean resyncDB() {
    return createTables(tables);
  }

  @Override
  public int getRepositoryEntityType() {
    return 14;
  }
}
