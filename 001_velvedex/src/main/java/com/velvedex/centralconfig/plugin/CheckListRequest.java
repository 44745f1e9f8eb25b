/*
 * Asks check-list listeners for a check list and returns the listener's answer. Which lookup is
 * used depends on the runtime type of the stored object.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.checklists.CheckListRequestListener;
import com.velvedex.swing.JmDraggableNode;

public class CheckListRequest implements PluginMessage {

  Object object;

  public CheckListRequest(Object object) {

    this.object = object;
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof CheckListRequestListener) {
      // The branch order matters. A String is treated as a class name, a JmDraggableNode goes to
      // the node lookup, and anything else falls through to getCheckListFor. Null also falls
      // through, because instanceof is false for null.
      if (object instanceof String) {
        return ((CheckListRequestListener) plugin).
          getCheckListForClass((String) object);
      }
      else if (object instanceof JmDraggableNode) {

        return ((CheckListRequestListener) plugin).
          getCheckListForNode((JmDraggableNode) object);
      }
      else {
        return ((CheckListRequestListener) plugin).
          getCheckListFor(object);
      }
    } else {
      // A listener of any other type goes to the plugin loader with the listener class name, and
      // the caller gets null.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);

    }
    return null;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.checklists.CheckListRequestListener";
  }

}
