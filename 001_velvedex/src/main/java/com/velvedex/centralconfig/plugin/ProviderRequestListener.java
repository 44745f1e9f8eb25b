package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.middleware.Provider;

/**
 * Answers ProviderRequest with the Provider for an object.
 */
public interface ProviderRequestListener
    extends PluginListener {
  public Provider getProviderFor(Object object);
}
