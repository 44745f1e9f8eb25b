package com.velvedex.swing.events;

/**
 * Receives the JmEditorEvents fired by editors and tables.
 */
public interface JmEditorEventListener {
  void editorEventFired(JmEditorEvent event);
}
