/*
 * Configuration item that acts as its own drag-and-drop payload. The constructor builds two data
 * flavors, a JVM-local object reference and a serialized form, and getTransferData accepts only
 * these two and hands back the item itself. A numeric type id indexes ItemID.ItemTypes to give
 * getItemType its name. A flag marks copies produced by clone.
 */
package com.velvedex.centralconfig.common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

import javax.swing.JMenuItem;

public class BaseItem
    implements ItemID, ConfigItem, Transferable, Serializable, Cloneable {
  /**
   * Built per instance by the constructor, so every item carries its own pair of flavor objects.
   */
  public java.awt.datatransfer.DataFlavor localBaseItemFlavor;
  public java.awt.datatransfer.DataFlavor serialBaseItemFlavor;

  /**
   * The MIME prefix df plus the class name gives the local object-reference type that
   * localBaseItemFlavor is built from.
   */
  public String df = "application/x-java-jvm-local-objectref;class=";
  public String localBaseItemType =
      df + "com.velvedex.centralconfig.common.BaseItem";

  private boolean justCloned = false;
  private int typeId = 0;

  /**
   * Trees and lists show an item through toString, so this yields the display string, which is
   * empty by default.
   */
  public String toString() {
    return getDisplayString();
  }

  public BaseItem() {
    super();
    localBaseItemFlavor = new DataFlavor(localBaseItemType, "Local BaseItem");
    serialBaseItemFlavor = new DataFlavor(BaseItem.class, "BaseItem");
    // Every new item starts with type id 1 until setItemTypeID changes it.
    setItemTypeID(1);
  }

  public String getName() {
    return "BaseItem";
  }

  /**
   * We will use the getDisplayString method to return the text values for JTrees etc.
   */
  public String getDisplayString() {
    return "";
  }

  /**
   * We will use the getDetailsString method to return the detailed details text values for JTrees etc.
   */
  public String getDetailsString() {
    return "A Base Item";
  }

  /**
   * Returns null rather than an empty array, so callers must check before iterating.
   */
  public JMenuItem[] getJMenuItems() {
    return null;
  }

  /*
  Methods to handle cloning of objects correctly
   */
  public Object clone() {
    try {
      // Call Object.clone().
      BaseItem o = (BaseItem) super.clone();

      o.setItemTypeID(getItemTypeID());
      // Only the copy is flagged; the original keeps its own justCloned value.
      o.setJustCloned(true);

      return o;
    } catch (CloneNotSupportedException e) {
      // This should never happen because this class is Cloneable.
      e.printStackTrace();
      return null;
    }
  }

  public Transferable createTransferable(BaseItem di) {
    //TODO: Implement this
    throw new UnsupportedOperationException(
        "Method createTransferable() not yet implemented.");
  }

  public Object getTransferData(DataFlavor parFlavor) throws
      UnsupportedFlavorException {
    // Any flavor other than the two built in the constructor is rejected.
    if (!isDataFlavorSupported(parFlavor)) {
      throw new UnsupportedFlavorException(parFlavor);
    }
    // Returns this same instance rather than a copy, for either accepted flavor.
    return this;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {localBaseItemFlavor, serialBaseItemFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor parFlavor) {
    // DataFlavor.equals compares MIME type and representation class, so a matching flavor created
    // elsewhere is also accepted.
    if (localBaseItemFlavor.equals(parFlavor)) {
      return true;
    }
    if (serialBaseItemFlavor.equals(parFlavor)) {
      return true;
    }
    return false;
  }

  public boolean isJustCloned() {
    return justCloned;
  }

  public void setJustCloned(boolean justCloned) {
    this.justCloned = justCloned;
  }

  public void setItemTypeID(int id) {
    typeId = id;
  }

  public int getItemTypeID() {
    return typeId;
  }

  public String getItemType() {
    try {
      // An out-of-range id such as -1 throws ArrayIndexOutOfBoundsException, which is caught so
      // that the name at index 0 is returned.
      return ItemID.ItemTypes[typeId];
    } catch (Exception e) {
    }

    return ItemID.ItemTypes[0];
  }
}
