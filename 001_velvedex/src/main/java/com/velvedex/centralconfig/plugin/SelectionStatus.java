/*
 * Passes the current selection vector to selection-status listeners and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

import java.util.Vector;

public class SelectionStatus implements PluginMessage {
  /**
   * Public, so any code holding this message can read or replace the vector after construction.
   */
  public Vector selection;

  public SelectionStatus(Vector sel) {
    // Shrinks the caller's vector in place, and throws NullPointerException if it is null.
    // Listeners then receive this same vector object.
    sel.trimToSize();
    selection = sel;
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof SelectionStatusListener) {
      ((SelectionStatusListener) plugin).handleSelection(selection);
    } else {
      // A non-matching listener goes to the plugin loader with the listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.SelectionStatusListener";
  }
}
