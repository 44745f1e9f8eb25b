package com.velvedex.swing.events;

/**
 * A component that sends JmDataEvents to JmDataListeners.
 */
public interface JmDataEventGenerator
{
  void addJmDataListener(JmDataListener l);

  void removeJmDataListener(JmDataListener l);
}
