package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * A database with its tables and their columns, as copied to the clipboard and pasted as a new
 * database through MetaData.add. Views are not part of it.
 */
public class DatabaseNode extends TransferableNode
{
  public static final DataFlavor localBaseItemFlavor = new DataFlavor(DatabaseNode.class, "DatabaseNode");

  public DatabaseMetaItem metaItem;
  /** TableNodes */
  Vector tables;

  public DatabaseNode(DatabaseMetaItem metaItem, Vector tables)
  {
    this.metaItem = metaItem;
    this.tables = tables;
  }

  /**
   * A deep copy, down to the columns.
   */
  public Object cloneStructure()
  {
    Vector copy = new Vector();
    for (int i = 0; i < tables.size(); i++)
      copy.add(((TableNode) tables.get(i)).cloneStructure());
    return new DatabaseNode((DatabaseMetaItem) metaItem.clone(), copy);
  }

  /**
   * Renames the database and moves every table into the new name.
   */
  public void changeDatabaseName(String name)
  {
    metaItem.setName(name);
    for (int i = 0; i < tables.size(); i++)
      ((TableNode) tables.get(i)).metaItem.setDatabaseName(name);
  }

  public void changeSystemProperty(boolean isSystem)
  {
    metaItem.setIsSystem(isSystem);
  }

  public void changeStorageKindToPersistent()
  {
    for (int i = 0; i < tables.size(); i++)
      ((TableNode) tables.get(i)).changeStorageKindToPersistent();
  }

  protected DataFlavor getFlavor()
  {
    return localBaseItemFlavor;
  }
}
