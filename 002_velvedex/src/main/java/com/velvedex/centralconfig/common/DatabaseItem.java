package com.velvedex.centralconfig.common;

/**
 * A database of an object server as shown in the databases tree; its name is the node's label.
 */
public class DatabaseItem {
  private String databaseName;
  private boolean systemDatabase;

  /**
   * @param system 1 for a system database, 0 otherwise
   */
  public DatabaseItem(String databaseName, int system) {
    this.databaseName = databaseName;
    this.systemDatabase = (system == 1);
  }

  public String getDatabaseName() {
    return databaseName;
  }

  public boolean isSystemDatabase() {
    return systemDatabase;
  }

  public String toString() {
    return databaseName;
  }
}
