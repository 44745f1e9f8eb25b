/*
 * Tells uplink receivers that an MDIUplink should be attached or detached, and always returns
 * null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.centralconfig.util.MDIUplinkReceiver;

public class MDIUplinkAvailableMessage implements PluginMessage {
  protected MDIUplink linker;
  /**
   * The constructor always overwrites this initial value with its toInstall argument.
   */
  protected boolean installing = true;

  public MDIUplinkAvailableMessage(MDIUplink linker, boolean toInstall) {
    this.linker = linker;
    this.installing = toInstall;
  }

  public String getListenerClass() {
    // The listener class name comes from the receiver type itself instead of a literal string, so
    // it follows that class if it is renamed.
    return MDIUplinkReceiver.class.getName();
  }

  public Object firePluginMessage(PluginListener listener) {
    if (listener instanceof MDIUplinkReceiver) {
      // True calls uplink and false calls detatch, both with the same linker.
      if (installing) {
        ((MDIUplinkReceiver) listener).uplink(linker);
      } else {
        ((MDIUplinkReceiver) listener).detatch(linker);
      }
    } else {
      // A listener of any other type is handed to the plugin loader with that name.
      ConfigurationContext.getPluginLoader().optimizeListeners(
        getListenerClass(), listener);
    }
    return null;
  }
}
