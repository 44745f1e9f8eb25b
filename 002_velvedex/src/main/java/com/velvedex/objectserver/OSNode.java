package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Every database of an object server with its tables and columns, for the clipboard.
 */
public class OSNode implements Transferable, Serializable
{
  public static final DataFlavor localBaseItemFlavor = new DataFlavor(OSNode.class, "OSNode");

  public OSMetaItem metaItem;
  /** DatabaseNodes */
  Vector databases;

  public OSNode(OSMetaItem metaItem, Vector databases)
  {
    this.metaItem = metaItem;
    this.databases = databases;
  }

  /**
   * A deep copy of the databases; the OS meta item is shared.
   */
  public Object cloneStructure()
  {
    Vector copy = new Vector();
    for (int i = 0; i < databases.size(); i++)
      copy.add(((DatabaseNode) databases.get(i)).cloneStructure());
    return new OSNode(metaItem, copy);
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
