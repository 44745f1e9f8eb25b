package com.velvedex.common.repository.util;

import java.util.Hashtable;

/**
 * A Hashtable of shared data with typed reads: getString gives a value as text and isTrue as a
 * flag. Editors, wizards and services pass one around as their shared data.
 */
public class TypedHashtable extends Hashtable {
  private static final long serialVersionUID = 1L;

  /** The value's text, or null when the key is absent. */
  public String getString(String key) {
    Object value = get(key);
    return value == null ? null : value.toString();
  }

  /** A Boolean value as it is, any other value as Lib.isTrue reads its text; absent is false. */
  public boolean isTrue(String key) {
    Object value = get(key);
    return value instanceof Boolean ? ((Boolean) value).booleanValue() : Lib.isTrue(getString(key));
  }
}
