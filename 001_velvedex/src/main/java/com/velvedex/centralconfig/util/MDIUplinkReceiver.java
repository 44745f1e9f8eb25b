package com.velvedex.centralconfig.util;

import com.velvedex.centralconfig.plugin.PluginListener;

/**
 * Plugin listener that takes MDIUplinks offered through MDIUplinkAvailableMessage into the main
 * window, and detaches them again.
 */
public interface MDIUplinkReceiver
    extends PluginListener {
  public void uplink(MDIUplink link);

  public void detatch(MDIUplink link);
}
