package com.velvedex.common.repository;

import java.util.Enumeration;
import java.util.Hashtable;

public class BasicGeneric extends Entity implements Generic {

  protected String genericName = null;
  /**
   * Hashtable rejects null keys and values, so setValue with either null throws
   * NullPointerException.
   */
  protected Hashtable values = new Hashtable();

  public String getName() {
    return genericName;
  }

  public void setName(String n) {
    genericName = n;
  }

  /**
   * Construct an empty BasicGeneric.
   */
  public BasicGeneric() {
    // Type id 14 marks generics.
    setTypeID(14);
  }

  public BasicGeneric(String genericName_) {
    this();
    setName(genericName_);
  }


  /**
   * Associates a String value with a String keyname.
   */
  public void setValue(String keyname, String value) {
    getTable().put(keyname, value);
  }


  /**
   * Gets the String value associated with the String keyname.
   */
  public String getValue(String keyname) {
    return (String) (getTable().get(keyname));
  }

  /**
   * Returns null for a missing key; a stored value that is not numeric throws
   * NumberFormatException.
   */
  public Integer getValueAsInteger(String keyname) {
    String s = (String) (getTable().get(keyname));
    if (s == null)
      return null;

    return new Integer(s);
  }


  /**
   * Gets an array of String keynames.
   */
  public String[] getKeys() {
    // Keys come in Hashtable enumeration order, not insertion order.
    String ss[] = new String[getTable().size()];
    int i = 0;

    for (Enumeration e = getTable().keys(); e.hasMoreElements();)
      ss[i++] = (String) (e.nextElement());

    return ss;
  }


  /**
   * Gets an array of String values.
   */
  public String[] getValues() {
    // Values come in Hashtable enumeration order, not insertion order.
    String ss[] = new String[getTable().size()];
    int i = 0;

    for (Enumeration e = getTable().elements(); e.hasMoreElements();)
      ss[i++] = (String) (e.nextElement());

    return ss;
  }


  /**
   * Removes that value associated with that String keyname from the table.
   * Returns the value removed.
   */
  public String removeValue(String keyname) {
    return (String) (getTable().remove(keyname));
  }


  /**
   * Removes all values from the table.
   */
  public void removeAllValues() {
    getTable().clear();
  }


  /**
   * The Hashtable which holds the name/value pairs.
   */
  private Hashtable getTable() {
    return values;
  }


  private void setTable(Hashtable t) {
    values = t;
  }

}
