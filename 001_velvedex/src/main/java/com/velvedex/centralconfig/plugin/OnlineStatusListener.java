package com.velvedex.centralconfig.plugin;

/**
 * Told by OnlineStatus when the configuration server goes online or offline.
 */
public interface OnlineStatusListener
    extends PluginListener {
  public void online();

  public void offline();
}
