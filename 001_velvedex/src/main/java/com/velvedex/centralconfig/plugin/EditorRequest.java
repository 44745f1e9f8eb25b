/*
 * Asks editor listeners for an editor and returns the listener's answer. Which lookup is used
 * depends on whether the stored object is a String.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class EditorRequest implements PluginMessage {

  Object object;

  public EditorRequest(Object object) {
    this.object = object;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.EditorRequestListener";
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof EditorRequestListener) {
      // A String is taken as a class name for getEditorForClass. Every other value, null included,
      // goes to getEditorFor.
      if (object instanceof String) {
        return ((EditorRequestListener) plugin).
        getEditorForClass((String) object);
      } else {
        return ((EditorRequestListener) plugin).
        getEditorFor(object);
      }
    } else {
      // A listener of any other type is passed to the plugin loader with the listener class name,
      // and null is returned.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }

};
