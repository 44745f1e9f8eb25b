/*
 * Holds arbitrary key/value attributes in a Hashtable, where setting a null value removes the key.
 */
package com.velvedex.centralconfig.common;

import java.util.Hashtable;

public class BasicAttributedObject
    implements AttributedObject {
  protected Hashtable attributes;

  public BasicAttributedObject() {
    attributes = new Hashtable();
  }

  public Object getAttribute(Object key) {
    // A null key returns null here instead of reaching Hashtable.get, which would throw.
    if (key == null || attributes == null) {
      return null;
    }
    return attributes.get(key);
  }

  public Object setAttribute(Object key, Object value) {
    // Hashtable rejects null values, so a null value removes the key and returns its old value.
    if (value == null) {
      return attributes.remove(key);
    }
    return attributes.put(key, value);
  }
}
