/*
 * Asks task-list listeners for the task list of a given name, and always returns null.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class JmTaskListRequest implements PluginMessage {

  String name;

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.JmTaskListListener";
  }

  public JmTaskListRequest(String name) {
    this.name = name;
  }

  public Object firePluginMessage(PluginListener plugin) {
    // Whatever getTaskList produces is not passed back to the caller.
    if (plugin instanceof JmTaskListListener) {
      ((JmTaskListListener) plugin).getTaskList(name);
    } else {
      // A listener of any other type goes to the plugin loader along with the listener class name.
      ConfigurationContext.getPluginLoader().
        optimizeListeners(getListenerClass(), plugin);
    }
    return null;
  }
}
