package com.velvedex.centralconfig.common;

/**
 * What a table and a view of an object server database have in common as shown in the databases
 * tree: the database and the name, which is the node's label, and whether the database is a
 * system one.
 */
public abstract class DatabaseTableOrViewItem {
  private String databaseName;
  private String tableName;
  private boolean system;

  public String getDatabaseName() {
    return databaseName;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * True for a table or view of a system database.
   */
  public boolean isSystem() {
    return system;
  }

  public void setSystem(boolean system) {
    this.system = system;
  }

  /**
   * Nothing is kept: the class itself tells a view from a table.
   */
  public void setView(boolean view) {
  }

  public String toString() {
    return tableName;
  }
}
