package com.velvedex.centralconfig.plugin;

import com.velvedex.common.repository.util.TypedHashtable;

/**
 * Told by LoginStatus when a server context is logged on or off, with the login data.
 */
public interface LoginStatusListener
    extends PluginListener {
  public void logon(String serverContext, TypedHashtable data);

  public void logoff(String serverContext, TypedHashtable data);
}
