package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * A table with its columns, as copied to the clipboard and pasted into another database through
 * MetaData.add.
 */
public class TableNode extends TransferableNode
{
  public static final DataFlavor localBaseItemFlavor = new DataFlavor(TableNode.class, "TableNode");

  public TableMetaItem metaItem;
  /** ColumnMetaItems by ordinal position */
  Vector columns;

  public TableNode(TableMetaItem metaItem, Vector columns)
  {
    this.metaItem = metaItem;
    this.columns = columns;
  }

  /**
   * A deep copy: the meta item and every column are cloned, so renaming the copy leaves the cache
   * untouched.
   */
  public Object cloneStructure()
  {
    Vector copy = new Vector();
    for (int i = 0; i < columns.size(); i++)
      copy.add(((ColumnMetaItem) columns.get(i)).clone());
    return new TableNode((TableMetaItem) metaItem.clone(), copy);
  }

  public void changeTableName(String name)
  {
    metaItem.setName(name);
  }

  public void changeStorageKindToPersistent()
  {
    metaItem.setStorageKind(TableMetaItem.PERSISTENT);
  }

  protected DataFlavor getFlavor()
  {
    return localBaseItemFlavor;
  }
}
