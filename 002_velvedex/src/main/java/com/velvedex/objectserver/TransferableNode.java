package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/**
 * A copied piece of an object server's structure on the clipboard: it hands itself over under its
 * class's one flavor.
 */
public abstract class TransferableNode implements Transferable, Serializable
{
  /**
   * The subclass's localBaseItemFlavor.
   */
  protected abstract DataFlavor getFlavor();

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return this;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {getFlavor()};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return getFlavor().equals(flavor);
  }
}
