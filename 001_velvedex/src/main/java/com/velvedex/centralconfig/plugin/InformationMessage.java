/*
 * Delivers a severity level and a text message to information-message listeners. firePluginMessage
 * returns null whichever listener it gets.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

import java.util.Vector;

public class InformationMessage implements PluginMessage {

  protected String message;
  /**
   * Passed to the listener unchanged; this class sets no range on it.
   */
  protected int severity;

  private Vector calledBy = new Vector();

  public InformationMessage(int severity, String message) {
    this.message = message;
    this.severity = severity;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.InformationMessageListener";
  }

  public Object firePluginMessage(PluginListener listener) {
    if (listener instanceof InformationMessageListener) {
      ((InformationMessageListener) listener).handleMessage(severity,
        message);
    } else {
      // A listener that cannot handle information messages is handed to the plugin loader's
      // optimizeListeners together with this message's listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), listener);
    }
    return null;
  }
}
