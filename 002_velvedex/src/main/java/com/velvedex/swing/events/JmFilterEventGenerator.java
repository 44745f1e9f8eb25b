package com.velvedex.swing.events;

/**
 * A component that tells JmFilterListeners when its filters change.
 */
public interface JmFilterEventGenerator
{
  void addJmFilterListener(JmFilterListener l);

  void removeJmFilterListener(JmFilterListener l);
}
