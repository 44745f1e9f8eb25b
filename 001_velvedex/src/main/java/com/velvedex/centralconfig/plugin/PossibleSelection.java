/*
 * Passes a hovered, not yet chosen, object to possible-selection listeners through handleHover,
 * and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class PossibleSelection implements PluginMessage {
  protected Object selection;

  public PossibleSelection(Object sel) {
    selection = sel;
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof PossibleSelectionListener) {
      ((PossibleSelectionListener) plugin).handleHover(selection);
    } else {
      // A listener of any other type is handed to the plugin loader's optimizeListeners with this
      // message's listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.PossibleSelectionListener";
  }
}
