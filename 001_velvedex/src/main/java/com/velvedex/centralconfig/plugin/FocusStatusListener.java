package com.velvedex.centralconfig.plugin;

/**
 * Told by FocusStatus when a plugin gains or loses focus.
 */
public interface FocusStatusListener
    extends PluginListener {
  public void pluginGainedFocus(Plugin plugin);

  public void pluginLostFocus(Plugin plugin);
}
