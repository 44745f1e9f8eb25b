package com.velvedex.centralconfig.common;

/**
 * One object server property: a name and its value as text.
 */
public class PropertyItem {
  private String name;
  private String value;

  public PropertyItem(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
