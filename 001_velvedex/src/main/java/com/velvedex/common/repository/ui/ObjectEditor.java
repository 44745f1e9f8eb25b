package com.velvedex.common.repository.ui;

/**
 * An editor for one object: setObject loads it, updateObject writes the edits back, and
 * getVisualComponent gives the component that shows it.
 */
public interface ObjectEditor {
  public void setObject(Object o) throws IllegalArgumentException;

  public Object getObject();

  public boolean updateObject();

  public boolean terminate();

  public Object getVisualComponent();

  public String getTitle();

  public String getVersion();
}
