package com.velvedex.swing.events;

/**
 * Told when a component's data has been updated.
 */
public interface JmDataListener
{
  void uiDataUpdate(JmDataEvent event);
}
