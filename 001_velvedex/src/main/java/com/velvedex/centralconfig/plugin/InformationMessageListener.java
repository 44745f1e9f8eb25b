package com.velvedex.centralconfig.plugin;

/**
 * Receives the severity and text of an InformationMessage.
 */
public interface InformationMessageListener
    extends PluginListener {
  public void handleMessage(int severity, String message);
}
