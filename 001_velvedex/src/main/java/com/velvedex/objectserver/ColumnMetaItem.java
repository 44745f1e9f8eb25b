/*
 * Holds the description of one table column (name, type code, length, position and flags) and lets
 * it be copied, cloned and moved through AWT data transfer. The copy constructor and clone both
 * rely on copy, which transfers every field. The two DataFlavor fields are static and are created
 * by the first constructor call, so they stay null until an item has been built. getTransferData
 * then returns the item itself for either flavour.
 */
package com.velvedex.objectserver;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

public class ColumnMetaItem implements Transferable, Serializable, Cloneable
  {
    private String  name;
    private int     dataType;   //enum type from MetaData
    private int     length;
    private boolean isPrimaryKey;
    private int     ordinalPosition;
    private boolean isHidden;
    private boolean isNoModify;
    private boolean isNoDefault;
    private boolean isSystem;
    private boolean hasIndex;
    
    /**
     * Defaults are an empty name, type 0, length 1, position 0 and every flag false.
     */
    public ColumnMetaItem()
      {
	name="";
	dataType=0;
	length=1;
	isPrimaryKey=false;
	ordinalPosition=0;
	isHidden=false;
	isNoModify=false;
	isNoDefault=false;
	isSystem=false;
	hasIndex=false;
	
	
	// The installedDataFlavours guard makes the flavour setup run once, so later items share the
	// same static flavour objects.
	if(!installedDataFlavours)
	  {
	    
	    //this exception can be ignored
	    
	    try
	      {
		// If the class named in the MIME type cannot be loaded, the exception is dropped and
		// localBaseItemFlavor keeps its previous value while the serial flavour is still set.
		localBaseItemFlavor=new DataFlavor(localBaseItemType);
	      }
	    catch(java.lang.ClassNotFoundException ex)
	      {
	      }
	    
		serialBaseItemFlavor = new DataFlavor(this.getClass(),"ColumnMetaItem");
	    
	    installedDataFlavours=true;
	  }
      }
    
    /**
     * Runs the default constructor first so the flavours exist, then overwrites every field from
     * old.
     */
    public ColumnMetaItem(ColumnMetaItem old)
      {
	this();
	copy(old);
      }
    

    //accessors
    public String  getName() { return name; }
    public void    setName(String name) {this.name = name;}
    
    public int     getDataType() { return dataType; }
    public void    setDataType(int dataType) { this.dataType = dataType; }
    
    public int     getLength() { return length; }
    public void    setLength(int length) { this.length = length; }
    
    public boolean getIsPrimaryKey() { return isPrimaryKey; }
    public void    setIsPrimaryKey(boolean isPrimaryKey) 
      { this.isPrimaryKey = isPrimaryKey; }
    
    public int getOrdinalPosition() { return ordinalPosition; }
    public void setOrdinalPosition(int ordinalPosition) 
      { this.ordinalPosition = ordinalPosition; }
    
    public boolean getIsHidden() { return isHidden; }
    public void    setIsHidden(boolean isHidden) { this.isHidden = isHidden; }
    
    public boolean getIsNoModify() { return isNoModify; }
    public void    setIsNoModify(boolean isNoModify) { this.isNoModify = isNoModify; }
    
    public boolean getIsNoDefault() { return isNoDefault; }
    public void    setIsNoDefault(boolean isNoDefault) { this.isNoDefault = isNoDefault; }
    
    public boolean getIsSystem() {return isSystem;}
    public boolean hasIndex() {return hasIndex;}
    
    public void setIsSystem(boolean isSystem) {this.isSystem=isSystem;}
    public void setHasIndex(boolean hasIndex) {this.hasIndex=hasIndex;}
    
    /**
     * Copies all ten fields from rhs. Each is a primitive or a String, so the two objects share no
     * mutable state afterwards.
     */
    public void copy(ColumnMetaItem rhs)
      {
	name=rhs.getName();
	dataType=rhs.getDataType();
	length=rhs.getLength();
	isPrimaryKey=rhs.getIsPrimaryKey();
	ordinalPosition=rhs.getOrdinalPosition();
	isHidden=rhs.getIsHidden();
	isNoModify=rhs.getIsNoModify();
	isNoDefault=rhs.getIsNoDefault();
	isSystem=rhs.isSystem;
	hasIndex=rhs.hasIndex();
      }
    
    /**
     * super.clone duplicates the fields, and copy(this) then assigns them from the original. Null
     * is returned only if CloneNotSupportedException is thrown, after its stack trace is printed.
     */
    public Object clone()
      {
	try
	  {
	    ColumnMetaItem temp=(ColumnMetaItem)super.clone();
	    temp.copy(this);
	    return (Object)temp;
	  }
	catch(CloneNotSupportedException ex)
	  {
	    ex.printStackTrace();
	    return null;
	  }
      }
    
    /***************************************************************

		 Transferable interface methods

	 *************************************************************/

    
    static boolean installedDataFlavours=false;
    public static DataFlavor localBaseItemFlavor;
    public static DataFlavor serialBaseItemFlavor;
    /**
     * MIME prefix for a JVM-local object reference; localBaseItemType appends this class's fully
     * qualified name to it.
     */
    static final String df = "application/x-java-jvm-local-objectref;class=";
    static final String localBaseItemType = df + "com.velvedex.objectserver.ColumnMetaItem";
    
    /**
     * Returns this object itself, not a copy, for either supported flavour; any other flavour
     * throws.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
      {
	
	
	  if (isDataFlavorSupported(flavor) == false) 
	    {
	      throw new UnsupportedFlavorException(flavor);
	    }
	  
	  return this;
      }

    /**
     * Lists the local-reference flavour first and the serialized flavour second.
     */
    public DataFlavor[] getTransferDataFlavors()
      {
	return new DataFlavor[] {localBaseItemFlavor,serialBaseItemFlavor};
      }

    public boolean isDataFlavorSupported(DataFlavor flavor)
      {
	if(localBaseItemFlavor.equals(flavor))
	  return true;
	else if(serialBaseItemFlavor.equals(flavor))
	  return true;
	
	return false;
      }
    
    /**
     * Wraps a new copy of newItem rather than this item, so later changes to either one do not
     * affect the other.
     */
    public Transferable createTransferable(ColumnMetaItem newItem)
      {
	return (Transferable) new ColumnMetaItem(newItem);
      }
    /***************************************************************

		 end Transferable interface methods

	 *************************************************************/
    
    
  }
