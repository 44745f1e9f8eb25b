package com.velvedex.common.repository.ui.events;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * A press on one of the ButtonBar buttons. The source is the pressed button, id 1 marks a press
 * and arg is the button's event name (ButtonBar.BACK, NEXT, FINISH, ...).
 */
public class ButtonBarButtonEvent extends EventObject {
  static final long serialVersionUID = 1;

  public int id;
  public String arg;

  public ButtonBarButtonEvent(ActionEvent e, int id, String arg) {
    super(e.getSource());
    this.id = id;
    this.arg = arg;
  }
}
