package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.plugin.LoginStatusListener;
import com.velvedex.centralconfig.util.Installable;

/**
 * Logs on to and off the servers of one context when a LoginStatus message names it; installing
 * it registers it with the plugin loader.
 */
public interface LoginSupport
  extends LoginStatusListener, Installable
{
}
