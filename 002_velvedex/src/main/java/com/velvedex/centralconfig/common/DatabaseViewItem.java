package com.velvedex.centralconfig.common;

/**
 * A view of an object server database as shown in the databases tree. It is deliberately not a
 * DatabaseTableItem, so the editors never offer table changes for it.
 */
public class DatabaseViewItem {
  private String databaseName;
  private String tableName;
  private boolean system;
  private boolean view;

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
   * True for a view of a system database.
   */
  public boolean isSystem() {
    return system;
  }

  public void setSystem(boolean system) {
    this.system = system;
  }

  public void setView(boolean view) {
    this.view = view;
  }

  public String toString() {
    return tableName;
  }
}
