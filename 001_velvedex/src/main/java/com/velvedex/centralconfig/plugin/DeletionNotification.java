/*
 * Tells deletion listeners which items were removed by passing them the stored vector, and always
 * returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

import java.util.Vector;

public class DeletionNotification implements PluginMessage {
  protected Vector selection;

  public DeletionNotification(Vector sel) {
    // Shrinks the caller's vector in place before keeping it. A null vector throws
    // NullPointerException here, and listeners later receive this same vector object.
    sel.trimToSize();
    selection = sel;
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof DeletionNotificationListener) {
      ((DeletionNotificationListener) plugin).handleDeletion(selection);
    } else {
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.DeletionNotificationListener";
  }
}
