/*
 * Relays an AWT focus change for one plugin to focus listeners, choosing the callback from the
 * event id, and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

import java.awt.event.FocusEvent;

public class FocusStatus implements PluginMessage {

  protected Plugin plugin;
  protected FocusEvent event;

  public FocusStatus(Plugin plug, FocusEvent event) {
    this.plugin = plug;
    this.event = event;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.FocusStatusListener";
  }

  public Object firePluginMessage(PluginListener plug) {
    if (plug instanceof FocusStatusListener) {
      // Only FOCUS_GAINED and FOCUS_LOST are handled, and any other id calls nothing. The plugin
      // passed on is the one given to the constructor, not the event's source.
      switch (event.getID()) {
        case FocusEvent.FOCUS_GAINED:
          ((FocusStatusListener) plug).pluginGainedFocus(plugin);
          break;
        case FocusEvent.FOCUS_LOST:
          ((FocusStatusListener) plug).pluginLostFocus(plugin);
          break;
      }
    } else {
      // A listener of any other type is reported to the plugin loader's optimizeListeners with
      // this message's listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plug);
    }
    return null;
  }
}
