package com.velvedex.centralconfig.plugin;

import com.velvedex.common.repository.rma.EncryptedPacket;

/**
 * Authenticates the encrypted packet carried by an AuthenticationRequest and returns the result.
 */
public interface AuthenticationRequestListener
    extends PluginListener {
  public Object authenticate(EncryptedPacket packet);
}
