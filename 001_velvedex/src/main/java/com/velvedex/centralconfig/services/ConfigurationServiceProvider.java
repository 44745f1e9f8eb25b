package com.velvedex.centralconfig.services;

/**
 * A configuration provider reached over the network, such as the central repository.
 */
public interface ConfigurationServiceProvider
  extends ConfigurationProvider
{
}
