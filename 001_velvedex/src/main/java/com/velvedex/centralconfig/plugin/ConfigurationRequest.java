/*
 * Asks configuration listeners for the configuration of the stored object, and prints each matched
 * listener to standard output.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class ConfigurationRequest implements PluginMessage {

  Object object;

  public ConfigurationRequest(Object objectClass) {
    object = objectClass;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.ConfigurationListener";
  }

  public Object firePluginMessage(PluginListener plugin) {
    // The listener's return value is not kept, so this message returns null on both branches.
    if (plugin instanceof ConfigurationListener) {
      ((ConfigurationListener) plugin).getConfiguration(object);
      System.out.println("    on " + plugin);
    } else {
      // A non-matching listener is passed to the plugin loader together with this message's
      // listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }
};
