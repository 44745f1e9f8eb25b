/*
 * Tells online-status listeners whether the state is online or offline through separate
 * no-argument callbacks, and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class OnlineStatus implements PluginMessage {
  protected boolean online;

  public OnlineStatus(boolean status) {
    this.online = status;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.OnlineStatusListener";
  }

  public Object firePluginMessage(PluginListener listener) {
    if (listener instanceof OnlineStatusListener) {
      // True calls online and false calls offline; the listener receives no other data.
      if (online) {
        ((OnlineStatusListener) listener).online();
      } else {
        ((OnlineStatusListener) listener).offline();
      }
    } else {
      // A listener of any other type is reported to the plugin loader with the listener class
      // name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), listener);
    }
    return null;
  }
}
