package com.velvedex.swing.events;

import com.velvedex.common.repository.util.TypedHashtable;

import java.util.EventObject;

/**
 * A data change sent by a component: an id saying what happened and the data it concerns, shared
 * with the listeners as a TypedHashtable.
 */
public class JmDataEvent extends EventObject
{
  public int id;
  TypedHashtable sharedData;

  public JmDataEvent(Object source, int id, TypedHashtable sharedData)
  {
    super(source);
    this.id = id;
    this.sharedData = sharedData;
  }

  public TypedHashtable getSharedData()
  {
    return sharedData;
  }

  public void setSharedData(TypedHashtable sharedData)
  {
    this.sharedData = sharedData;
  }
}
