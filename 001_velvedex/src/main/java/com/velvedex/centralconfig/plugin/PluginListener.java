package com.velvedex.centralconfig.plugin;

/**
 * Marker for anything that registers with the plugin loader to receive plugin messages.
 */
public interface PluginListener {
}
