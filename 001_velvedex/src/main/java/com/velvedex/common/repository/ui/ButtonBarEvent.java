package com.velvedex.common.repository.ui;

import java.util.EventObject;

/**
 * A request to a ButtonBar: id says what to do (HIDE, SHOW, ENABLE, DISABLE) and arg names the
 * button, in any case, e.g. "next".
 */
public class ButtonBarEvent extends EventObject {
  static final long serialVersionUID = 1;

  public static final int HIDE = 0;
  public static final int SHOW = 1;
  public static final int ENABLE = 2;
  public static final int DISABLE = 3;

  public int id;
  public Object arg;

  public ButtonBarEvent(Object source, int id, Object arg) {
    super(source);
    this.id = id;
    this.arg = arg;
  }
}
