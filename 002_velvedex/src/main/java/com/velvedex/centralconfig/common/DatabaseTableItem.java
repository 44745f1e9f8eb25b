package com.velvedex.centralconfig.common;

/**
 * A table of an object server database as shown in the databases tree; its name is the node's
 * label. Views have their own DatabaseViewItem.
 */
public class DatabaseTableItem {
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
   * True for a table of a system database.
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
