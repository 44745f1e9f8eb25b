package com.velvedex.centralconfig.plugin;

import java.util.Vector;

/**
 * Told by DeletionNotification which objects are being deleted.
 */
public interface DeletionNotificationListener
    extends PluginListener {
  public void handleDeletion(Vector selection);
}
