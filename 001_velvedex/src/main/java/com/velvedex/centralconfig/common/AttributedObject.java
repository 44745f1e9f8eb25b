package com.velvedex.centralconfig.common;

/**
 * An object carrying named attributes; setting one returns the value it replaced.
 */
public interface AttributedObject {
  public Object getAttribute(Object key);

  public Object setAttribute(Object key, Object value);
}
