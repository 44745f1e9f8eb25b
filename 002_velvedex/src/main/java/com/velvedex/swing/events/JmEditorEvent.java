package com.velvedex.swing.events;

import java.awt.Event;

/**
 * Event an editor or table sends to its JmEditorEventListeners. As in java.awt.Event, target is
 * the sender, id the kind of change and arg the object concerned.
 */
public class JmEditorEvent extends Event {
  public JmEditorEvent(Object target, int id, Object arg) {
    super(target, id, arg);
  }
}
