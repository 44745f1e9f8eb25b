package com.velvedex.objectserver;

import java.io.Serializable;

/**
 * A database of an object server as catalog.databases describes it: its name and whether it is one
 * of the server's own (system) databases.
 */
public class DatabaseMetaItem implements Serializable, Cloneable
{
  private String name = "";
  private boolean isSystem;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public boolean isSystem() { return isSystem; }
  public void setIsSystem(boolean isSystem) { this.isSystem = isSystem; }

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
