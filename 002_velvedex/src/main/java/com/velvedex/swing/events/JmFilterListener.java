package com.velvedex.swing.events;

import java.util.EventObject;

/**
 * Told when the filters of a table change; the event's source is the table.
 */
public interface JmFilterListener
{
  void filterUpdate(EventObject e);
}
