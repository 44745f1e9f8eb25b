/*
 * Stores file repository entities as rows of the FILE_REPOSITORY table and keeps them in the
 * shared entity cache under type ID 10. put handles entities by ID: a new one (ID -1) is inserted
 * and receives the generated key, and any other ID is sent to update. Both write values built by
 * getVals in FILE_REP_COLUMNS order. get reads the cache first and falls back to a single-row
 * query, getAll reads only the cache, and resyncCacheObjects clears that cache type and refills it
 * from the table through createFileRepositories. Database failures in put, update, get and
 * resyncCacheObjects are logged and returned as -1, null or false.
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
public class DataRepositoryFile extends SubDataRepositoryBase {

  public final static String FILE_REP_TABLE = "FILE_REPOSITORY";

  public final static String FILE_REP_TABLE_ID = "ID";
  public final static String FILE_REP_TABLE_NAME = "NAME";
  public final static String FILE_REP_TABLE_PATH = "PATH";
  public final static String FILE_REP_TABLE_VERSION_CONTROL = "VERSION_CONTROL";
  public final static String FILE_REP_TABLE_RESTORE = "RESTORE";
  public final static String FILE_REP_TABLE_RESTORE_ARCHIVE = "RESTORE_ARCHIVE";
  public final static String FILE_REP_TABLE_INSTALLED = "INSTALLED";
  public final static String FILE_REP_TABLE_INSTALL_ARCHIVE = "INSTALL_ARCHIVE";

  /**
   * The order is positional. getVals builds its values in exactly this order, and the insert and
   * update calls pair them with these names by index, so adding or reordering a column means
   * changing both.
   */
  final static String[] FILE_REP_COLUMNS = { FILE_REP_TABLE_ID,
      FILE_REP_TABLE_NAME, FILE_REP_TABLE_PATH, FILE_REP_TABLE_VERSION_CONTROL,
      FILE_REP_TABLE_RESTORE, FILE_REP_TABLE_RESTORE_ARCHIVE,
      FILE_REP_TABLE_INSTALLED, FILE_REP_TABLE_INSTALL_ARCHIVE };

  /**
   * Each inner array is a table name followed by alternating column name and SQL type pairs, and
   * resyncDB passes it to createTables.
   */
  private static String[][] tables = {
      { FILE_REP_TABLE, FILE_REP_TABLE_ID, "integer identity",
      FILE_REP_TABLE_NAME, "varchar(255)", FILE_REP_TABLE_PATH,
      "varchar(255)", FILE_REP_TABLE_VERSION_CONTROL, "varchar(255)",
      FILE_REP_TABLE_RESTORE, "integer", FILE_REP_TABLE_RESTORE_ARCHIVE,
      "varchar(255)", FILE_REP_TABLE_INSTALLED, "integer",
      FILE_REP_TABLE_INSTALL_ARCHIVE, "varchar(255)" }
  };

  public static String getRepositoryName() {
    return "File";
  }

  public DataRepositoryFile() {
  }

  public DataRepositoryFile(Connection conn, DataRepository parent,
      EntityCache entityCache) {
    super(conn, parent, entityCache);
  }

  /**
   * Only entities whose type ID is 10, the type this repository reports, are removed. An audit
   * entry is written only when removeEntity succeeds.
   */
  public boolean remove(EntityID e) {
    if ((e.getTypeID() == 10)) {
      if (removeEntity(e)) {
        CentralRepository.logAudit(400, "",
            "Removed file repository: " + e.getName());
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * An ID of -1 marks an entity that is not yet stored, and any other ID is treated as an update
   * of its existing row. Returns the stored ID, or -1 when the insert throws.
   */
  public int put(FileRepository fr) {
    if (fr.getID() != -1) {
      return update(fr);
    }
    try {
      int rep_id;
      String[] vals = getVals(fr);
      rep_id = DBInteractor.insertRowAndGetKey(dbConn, FILE_REP_TABLE,
          FILE_REP_COLUMNS, vals);
      // The generated key is written back into the entity before it is cached, so the cache holds
      // it under its real ID.
      fr.setID(rep_id);
      entityCache.putEntity(fr);
      CentralRepository.logAudit(400, "",
          "putFileRepository: added file repository: " + fr.getName());
      return rep_id;
    }
    catch (Exception e) {
      CentralRepository.logSystem(200, "DataRepositoryFile",
          "putFileRepository: " + e.toString());
      return -1;
    }
  }

  /**
   * Rewrites the row whose ID matches the entity's and returns that ID. Returns -1 if the ID is
   * unset, if updateRow reports false or if an exception is thrown.
   */
  private int update(FileRepository fr) {
    if (fr.getID() == -1) {
      CentralRepository.logSystem(200, "DataRepositoryFile",
          "updateFileRepository: attempt to update file repository with id of -1");
      return -1;
    }
    // The cache takes the new values only after the row is written.
    try {
      String[] vals = getVals(fr);
      if (!DBInteractor.updateRow(dbConn, FILE_REP_TABLE, FILE_REP_COLUMNS,
          vals, FILE_REP_TABLE_ID + " = " + fr.getID())) {
        CentralRepository.logSystem(200, "DataRepositoryFile",
            "updateFileRepository: failed to update row in file repository table");
        return -1;
      }
      updateCache(fr);
      CentralRepository.logAudit(400, "",
          "Updated file repository: " + fr.getName());
      return fr.getID();
    }
    catch (Exception e) {
      CentralRepository.logSystem(200, "DataRepositoryFile",
          "updateFileRepository: " + e.toString());
      return -1;
    }
  }

  /**
   * Looks in the cache under type 10 first. On a miss it queries the row by ID, caches the first
   * entity returned and returns it. Returns null if nothing matched or if the query threw an
   * SQLException.
   */
  public FileRepository get(int id) {
    try {
      FileRepository fr = (FileRepository) entityCache.getEntity(id, 10);
      if (fr != null) {
        return fr;
      }
      ResultSet rs = DBInteractor.querySingleTable(dbConn, FILE_REP_TABLE,
          FILE_REP_COLUMNS, FILE_REP_TABLE_ID + " = " + id);
      FileRepository[] r = getAll(rs);
      if ( (r == null) || (r.length == 0)) {
        return null;
      }
      entityCache.putEntity(r[0]);
      return r[0];
    }
    catch (SQLException ex) {
      CentralRepository.logSystem(200, "DataRepositoryFile",
          "getFileRepository: " + ex.toString());
      return null;
    }
  }

  /**
   * Served from the cache alone with no database query, so it reflects only what put, get and
   * resyncCacheObjects have cached.
   */
  public FileRepository[] getAll() {
    EntityID[] eids = entityCache.getAllEntities(10);
    FileRepository[] repos = new FileRepository[eids.length];
    for (int i = 0; i < eids.length; i++) {
      repos[i] = (FileRepository) eids[i];
    }
    return repos;
  }

  private FileRepository[] getAll(ResultSet rs) {
    EntityID[] eids = this.getEntities(rs, 10);
    FileRepository[] repos = new FileRepository[eids.length];
    for (int i = 0; i < eids.length; i++) {
      repos[i] = (FileRepository) eids[i];
    }
    return repos;
  }

  /**
   * Needs a scrollable result set: last and getRow give the row count used to size the array, and
   * beforeFirst rewinds for the read loop. Returns null for an empty result or on any exception.
   */
  private FileRepository[] createFileRepositories(ResultSet rs) {
    try {
      rs.last();
      int count = rs.getRow();
      if (count == 0) {
        return null;
      }
      FileRepository[] frs = new FileRepository[count];
      count = 0;
      rs.beforeFirst();
      while (rs.next()) {
        FileRepository fr = new FileRepository();
        fr.setID(rs.getInt(FILE_REP_TABLE_ID));
        fr.setName(rs.getString(FILE_REP_TABLE_NAME));
        fr.setFilepath(rs.getString(FILE_REP_TABLE_PATH));
        // Only a stored 1 reads as true. getVals writes 1 or 0, and any other integer would also
        // read as false.
        fr.setRestoreOnStartup(rs.getInt(FILE_REP_TABLE_RESTORE) == 1 ? true :
            false);
        fr.setRestoreOnStartupArchive(rs.getString(FILE_REP_TABLE_RESTORE_ARCHIVE));
        fr.setVersionControlType(rs.getString(FILE_REP_TABLE_VERSION_CONTROL));
        fr.setDefaultInstallArchive(rs.getString(FILE_REP_TABLE_INSTALL_ARCHIVE));
        fr.setInstalled(rs.getInt(FILE_REP_TABLE_INSTALLED) == 1 ? true : false);
        frs[count++ ] = fr;

      }

      return frs;
    }
    catch (Exception ex) {
      CentralRepository.logSystem(200, "DataRepositoryFile",
          "createFileRepositories: " + ex.toString());
      return null;
    }
  }

  /** Escapes and quotes a value as an SQL literal; null becomes the SQL null. */
  private static String escape(String s) {
    return s == null ? "null" : "'" + DBInteractor.escapeForHSQL(s) + "'";
  }

  /**
   * Returns values in FILE_REP_COLUMNS order, already formatted as SQL literals, with the SQL null
   * in the ID slot. Booleans become 1 or 0, so restore-on-startup true with installed false gives
   * "1" in the fifth place and "0" in the seventh.
   */
  private String[] getVals(FileRepository fr) {
    return new String[] {
        "null",
        "'" + DBInteractor.escapeForHSQL(fr.getName()) + "'", escape(fr.getFilepath()),
        escape(fr.getVersionControlType()),
        Integer.toString(fr.getRestoreOnStartup() ? 1 : 0),
        escape(fr.getRestoreOnStartupArchive()),
        Integer.toString(fr.getInstalled() ? 1 : 0),
        escape(fr.getDefaultInstallArchive())};

  }

  @Override
  public boolean resyncCacheObjects() {
    try {
      entityCache.removeAllEntities(10);
      ResultSet rs = DBInteractor.querySingleTable(dbConn, FILE_REP_TABLE,
          FILE_REP_COLUMNS, "", FILE_REP_TABLE_NAME);
      entityCache.putEntities(createFileRepositories(rs));
      DBInteractor.closeResultSet(rs);
      return true;
    }
    catch (Exception ex) {
      CentralRepository.logSystem("DataRepositoryFile.resyncCacheObjects", ex);
      return false;
    }
  }

  @Override
  public boolean resyncDB() {
    return createTables(tables);
  }

  @Override
  public int getRepositoryEntityType() {
    return 10;
  }

}
