package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.util.Installable;

/**
 * A store of configuration values for the client (BasicConfigurationProvider keeps one table);
 * it is loaded when installed.
 */
public interface ConfigurationProvider
  extends Installable
{
}
