/*
 * Stores file contexts, each a collection of file path strings, as single rows of the FILECONTEXT
 * table, with the PATHS column holding every path followed by a semicolon. put inserts new
 * contexts or updates stored ones, writing the joined string from getFilePathsString. get checks
 * the shared entity cache under type ID 9 before querying the table. resyncCacheObjects clears
 * that cache type and rebuilds it through createFileContexts, which splits the stored string back
 * into paths.
 */
package com.velvedex.common.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;

public class DataRepositoryFileContext extends SubDataRepositoryBase {

  public final static String FILECONTEXT_TABLE = "FILECONTEXT";

  public final static String FILECONTEXT_TABLE_ID = "ID";
  public final static String FILECONTEXT_TABLE_PATHS = "PATHS";

  final static String[] FILECONTEXT_COLUMNS = { FILECONTEXT_TABLE_ID,
      FILECONTEXT_TABLE_PATHS };

  /**
   * Table name followed by column name and type pairs. PATHS is declared as an unsized varchar.
   */
  private static String[][] tables = {
      { FILECONTEXT_TABLE, FILECONTEXT_TABLE_ID, "integer identity",
      FILECONTEXT_TABLE_PATHS, "varchar" }

  };

  public static String getRepositoryName() {
    return "FileContext";
  }

  public DataRepositoryFileContext() {
  }

  public DataRepositoryFileContext(Connection conn, DataRepository parent,
      EntityCache cache) {
    super(conn, parent, cache);
  }


  /**
   * A context with ID -1 is inserted and receives the generated key, and any other ID goes to
   * update. A negative key from the insert is logged and returned as -1, and the cache is filled
   * only after a valid key is obtained.
   */
  public int put(FileContext fc) {
    try {
      if (fc.getID() != -1) {
        return update(fc);
      }
      // The ID slot holds the SQL null literal, and all the joined paths are escaped and quoted as
      // one string.
      String[] vals = new String[] { "null", "'" + DBInteractor.escapeForHSQL(getFilePathsString(fc)) + "'"
      };
      int id = DBInteractor.insertRowAndGetKey(dbConn, FILECONTEXT_TABLE,
                                               FILECONTEXT_COLUMNS, vals);
      if (id < 0) {
        CentralRepository.logSystem(200,
                                    "DataRepositoryFileContext",
                                    "putFileContext: failed to add a file context to the data repository.");
        return -1;
      }
      fc.setID(id);
      entityCache.putEntity(fc);
      return id;
    }
    catch (Exception e) {
      CentralRepository.logSystem(200,
                                  "DataRepositoryFileContext",
                                  "putFileContext: " + e.toString());
      return -1;
    }
  }

  /**
   * Appends a semicolon after every path, so files "a" and "b" give "a;b;", and an empty
   * collection gives the empty string.
   */
  private String getFilePathsString(FileContext fc) {
    Iterator keys = fc.getFiles().iterator();
    String key = "";
    String paths = "";
    while (keys.hasNext()) {
      key = (String) keys.next();
      paths += key + ";";
    }
    return paths;
  }

  /**
   * String.split drops trailing empty strings, so "a;b;" becomes ["a", "b"]. An empty input yields
   * one empty string, which createFileContexts skips.
   */
  private String[] getFilePathsFromString(String s) {
    return s.split(";");
  }

  /**
   * A cache hit returns at once. On a miss, a null result set returns null. A query with no
   * matching row raises an exception, which is logged and also answered with null. The first
   * entity found is cached before it is returned.
   */
  public BasicFileContext get(int id) {
    BasicFileContext fc = (BasicFileContext) entityCache.getEntity(id, 9);
    if (fc != null) {
      return fc;
    }
    try {
      ResultSet rs = DBInteractor.querySingleTable(dbConn, FILECONTEXT_TABLE,
          FILECONTEXT_COLUMNS, FILECONTEXT_TABLE_ID + " = " + id);

      if (rs == null) {
        return null;
      }
      BasicFileContext[] fcs = getAll(rs);
      if ( (fcs == null) || (fcs.length == 0)) {
        throw new Exception("failed to find package " + id);
      }
      entityCache.putEntity(fcs[0]);
      return fcs[0];
    }
    catch (Exception e) {
      CentralRepository.logSystem(200,
                                  "DataRepositoryFileContext",
                                  "getFileContext: " + e.toString());
      return null;
    }
  }

  /**
   * Writes the rejoined path string over the row with the context's ID and refreshes the cache
   * only after updateRow reports success. Returns that ID, or -1 on an unset ID, a failed update
   * or an exception.
   */
  private int update(FileContext fc) {
    if (fc.getID() == -1) {
      CentralRepository.logSystem(200,
                                  "DataRepositoryFileContext",
                                  "updateFileContext: attempt to update file context with id of -1");
      return -1;
    }
    try {
      String[] vals = new String[] { "null", "'" + DBInteractor.escapeForHSQL(getFilePathsString(fc)) + "'"
      };
      if (!DBInteractor.updateRow(dbConn, FILECONTEXT_TABLE,
                                  FILECONTEXT_COLUMNS, vals,
                                  FILECONTEXT_TABLE_ID + " = " + fc.getID())) {
        CentralRepository.logSystem(200,
                                    "DataRepositoryFileContext",
                                    "updateFileContext: failed to update row in file context table");
        return -1;
      }
      updateCache((Entity) fc);
      return fc.getID();
    }
    catch (Exception e) {
      CentralRepository.logSystem(200,
                                  "DataRepositoryFileContext",
                                  "updateFileContext: " + e.toString());
      return -1;
    }
  }

  private BasicFileContext[] getAll(ResultSet rs) {
    EntityID[] eids = this.getEntities(rs, 9);
    BasicFileContext[] fcs = new BasicFileContext[eids.length];
    for (int i = 0; i < eids.length; i++) {
      fcs[i] = (BasicFileContext) eids[i];
    }
    return fcs;
  }

  /**
   * Counts rows with last and getRow, which needs a scrollable result set, then rewinds with
   * beforeFirst and builds one context per row. Returns null when there are no rows or on any
   * exception.
   */
  private BasicFileContext[] createFileContexts(ResultSet rs) {
    try {
      rs.last();
      int count = rs.getRow();
      if (count == 0) {
        return null;
      }
      BasicFileContext[] fcs = new BasicFileContext[count];
      count = 0;
      rs.beforeFirst();
      while (rs.next()) {
        BasicFileContext fc = new BasicFileContext();
        fc.setID(rs.getInt(FILECONTEXT_TABLE_ID));
        String[] paths = this.getFilePathsFromString(rs.getString(
            FILECONTEXT_TABLE_PATHS));
        for (int j = 0; j < paths.length; j++) {
          // Skips empty pieces, which split produces for an empty column or between two adjacent
          // semicolons, as in "a;;b".
          if (paths[j].length() > 0) {
            fc.addFile(paths[j]);
          }
        }
        fcs[count++ ] = fc;
      }
      return fcs;
    }
    catch (Exception ex) {
      CentralRepository.logSystem(200,
                                  "DataRepositoryFileContext",
                                  "createFileContexts: " + ex.toString());
      return null;
    }
  }

  /**
   * Only entities with type ID 9 are removed; every other type returns false.
   */
  public boolean remove(EntityID e) {
    switch (e.getTypeID()) {
      case 9:
        return removeEntity(e);
    }
    return false;
  }

  @Override
  public boolean resyncCacheObjects() {
    try {
      entityCache.removeAllEntities(9);
      ResultSet rs = DBInteractor.querySingleTable(dbConn, FILECONTEXT_TABLE,
          FILECONTEXT_COLUMNS, null);
      entityCache.putEntities(createFileContexts(rs));
      DBInteractor.closeResultSet(rs);
      return true;
    }
    catch (Exception ex) {
      CentralRepository.logSystem(
          "DataRepositoryFileContext.resyncCacheObjects", ex);
      return false;
    }
  }

  @Override
  public boolean resyncDB() {
    return createTables(tables);
  }

  @Override
  public int getRepositoryEntityType() {
    return 9;
  }

}
