package com.velvedex.objectserver;

import java.io.Serializable;

/**
 * A table or view of an object server database as catalog.tables describes it. The storage kind
 * is the keyword create table takes (persistent, virtual or temporary).
 */
public class TableMetaItem implements Serializable, Cloneable
{
  public static final String PERSISTENT = "persistent";

  private String name = "";
  private String databaseName = "";
  private boolean isView;
  private String storageKind = PERSISTENT;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public String getDatabaseName() { return databaseName; }
  public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }

  public boolean isView() { return isView; }
  public void setIsView(boolean isView) { this.isView = isView; }

  public String getStorageKind() { return storageKind; }
  public void setStorageKind(String storageKind) { this.storageKind = storageKind; }

  public Object clone()
  {
    try
      {
        return super.clone();
      }
    catch (CloneNotSupportedException ex)
      {
        return null;
      }
  }
}
