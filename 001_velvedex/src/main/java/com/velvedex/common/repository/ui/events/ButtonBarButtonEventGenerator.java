package com.velvedex.common.repository.ui.events;

/**
 * Something that reports button presses to ButtonButtonEventListeners.
 */
public interface ButtonBarButtonEventGenerator {
  public void addButtonBarButtonEventListener(ButtonButtonEventListener l);

  public void fireButtonBarButtonEvent(ButtonBarButtonEvent evt);
}
