package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * Every database of an object server with its tables and columns, for the clipboard.
 */
public class OSNode extends TransferableNode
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

  protected DataFlavor getFlavor()
  {
    return localBaseItemFlavor;
  }
}
