/*
 * Carries an already encrypted packet to listeners of the authentication type and returns whatever
 * their authenticate call yields. Any other listener gets null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.rma.EncryptedPacket;

public final class AuthenticationRequest implements PluginMessage {
  /* the data must be encrypted already */
  EncryptedPacket data;

  public AuthenticationRequest(EncryptedPacket pack) {
    data = pack;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.AuthenticationRequestListener";
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof AuthenticationRequestListener) {
      // The field's declared type is EncryptedPacket, so this test fails only when the packet is
      // null. In that case no authentication runs and null is returned.
      if (data instanceof EncryptedPacket) {
        return ((AuthenticationRequestListener) plugin).authenticate(data);
      }
    } else {
      // Any other listener is handed to the plugin loader's optimizeListeners together with this
      // message's listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }
}
