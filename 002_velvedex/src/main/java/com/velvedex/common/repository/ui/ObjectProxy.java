package com.velvedex.common.repository.ui;

/**
 * Stands in for an object in tables and menus: getType gives the type name that drives menus and
 * drag and drop, getObject the object itself.
 */
public interface ObjectProxy {
  public String getType();

  public Object getObject();
}
