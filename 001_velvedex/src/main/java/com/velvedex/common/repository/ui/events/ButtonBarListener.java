package com.velvedex.common.repository.ui.events;

import com.velvedex.common.repository.ui.ButtonBarEvent;

/**
 * Takes requests to hide, show, enable or disable a named button.
 */
public interface ButtonBarListener {
  public void handleButtonBarEvent(ButtonBarEvent edt);
}
