/*
 * Reports a login or logout for a server context to login-status listeners, passing the context
 * string and the data table, and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.util.TypedHashtable;

public class LoginStatus implements PluginMessage {

  String serverContext;
  TypedHashtable data;

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.LoginStatusListener";
  }

  public LoginStatus(String serverContext, TypedHashtable data) {
    this.serverContext = serverContext;
    this.data = data;
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof LoginStatusListener) {
      // The choice rests only on the table's "Logged on" entry, and both callbacks receive the
      // same context and table. A null table throws NullPointerException here, but only when the
      // listener type matches.
      if (data.isTrue("Logged on")) {
        ((LoginStatusListener) plugin).logon(serverContext, data);
      } else {
        ((LoginStatusListener) plugin).logoff(serverContext, data);
      }
    } else {
      // A non-matching listener is sent to the plugin loader with the listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }
}
