/*
 * Asks provider listeners for the provider of the stored object and returns their answer, printing
 * the object to standard output first.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class ProviderRequest implements PluginMessage {

  Object object;

  public ProviderRequest(Object object) {
    this.object = object;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.ProviderRequestListener";
  }

  public Object firePluginMessage(PluginListener listener) {
    if (listener instanceof ProviderRequestListener) {
      System.out.println("  @@@@@@ getProviderFor for " + this.object);
      // The listener's result is returned as is, null included. The caller cannot tell a null
      // provider from the null returned for a non-matching listener.
      return ((ProviderRequestListener) listener).
              getProviderFor(object);
    } else {
      // A listener of any other type goes to the plugin loader with the listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), listener);
    }
    return null;
  }
};
