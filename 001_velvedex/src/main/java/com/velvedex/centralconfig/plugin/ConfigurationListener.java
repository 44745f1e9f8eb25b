package com.velvedex.centralconfig.plugin;

/**
 * Answers ConfigurationRequest with the configuration for an object.
 */
public interface ConfigurationListener
    extends PluginListener {
  public Object getConfiguration(Object object);
}
