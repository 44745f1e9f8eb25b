package com.velvedex.centralconfig.plugin;

/**
 * A message that the plugin loader broadcasts. It names the listener type it is meant for and
 * delivers itself to one listener, returning that listener's answer (or null).
 */
public interface PluginMessage {
  public String getListenerClass();

  public Object firePluginMessage(PluginListener plugin);
}
