/*
 * Base for object editors: it keeps the edited object in a protected field that getObject returns,
 * and leaves setting, updating, termination and the visual component to subclasses. The title
 * starts empty and the version starts as "1.0 ", and this class never changes either one.
 */
package com.velvedex.common.repository.ui;

public abstract class AbstractEditor
    implements ObjectEditor {
  protected Object object = null;
  private String title = "";
  private String version = "1.0 ";

  public abstract void setObject(Object o) throws IllegalArgumentException;

  public abstract boolean updateObject();

  public abstract boolean terminate();

  public abstract Object getVisualComponent();

  public Object getObject() {
    return object;
  }

  /**
   * getTitle
   *
   * @return String
   */
  public String getTitle() {
    return title;
  }

  /**
   * getVersion
   *
   * @return String
   */
  public String getVersion() {
    return version;
  }
}
