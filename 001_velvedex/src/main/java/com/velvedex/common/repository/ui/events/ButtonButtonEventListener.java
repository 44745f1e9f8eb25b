package com.velvedex.common.repository.ui.events;

/**
 * Receives the button presses of a ButtonBar.
 */
public interface ButtonButtonEventListener {
  public void fireButtonButtonEvent(ButtonBarButtonEvent evt);
}
