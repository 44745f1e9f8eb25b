package com.velvedex.centralconfig.util;

import com.velvedex.swing.JmTaskList;

/**
 * An editor that suggests help for its properties: the task lists that fit the property named.
 */
public interface HelpTextProvider {
  public JmTaskList[] getValidText(String propertyName);
}
