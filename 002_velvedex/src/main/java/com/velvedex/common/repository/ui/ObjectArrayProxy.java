package com.velvedex.common.repository.ui;

import java.io.Serializable;

/**
 * Carries an array of objects as a single Serializable value, e.g. inside a JMS message or a
 * message property table.
 */
public class ObjectArrayProxy implements Serializable {
  static final long serialVersionUID = 1;

  Object[] objects;

  public ObjectArrayProxy(Object[] objects) {
    this.objects = objects;
  }

  public Object[] getObjects() {
    return objects;
  }
}
