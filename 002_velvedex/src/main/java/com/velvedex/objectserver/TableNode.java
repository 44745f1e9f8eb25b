package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.util.Vector;

/**
 * A table with its columns, as copied to the clipboard and pasted into another database through
 * MetaData.add.
 */
public class TableNode implements Transferable, Serializable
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

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return this;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {localBaseItemFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return localBaseItemFlavor.equals(flavor);
  }
}
