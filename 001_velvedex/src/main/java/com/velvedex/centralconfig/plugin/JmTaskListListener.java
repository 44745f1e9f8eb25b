package com.velvedex.centralconfig.plugin;

import com.velvedex.swing.JmTaskList;

/**
 * Answers JmTaskListRequest with the task list of the given name.
 */
public interface JmTaskListListener
    extends PluginListener {
  public JmTaskList getTaskList(String name);
}
