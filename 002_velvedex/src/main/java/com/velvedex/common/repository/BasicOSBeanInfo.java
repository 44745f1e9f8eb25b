/*
 * Lists for bean introspection the six BasicOS properties a tool definition may refer to, each
 * labelled and described, and leaves building the descriptors to BasicHostBeanInfo.describe.
 */
package com.velvedex.common.repository;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info naming the BasicOS properties a tool definition can refer to.
 */
public class BasicOSBeanInfo extends SimpleBeanInfo {

  /**
   * Each row holds three strings: the property, its display label and its description text.
   */
  private static final String[][] PROPERTIES = {
      {"name", "Name", "the ObjectServer's name"},
      {"host", "Host", "the host the ObjectServer runs on"},
      {"port", "Port", "the port the ObjectServer listens on"},
      {"installPath", "Install Path", "where the ObjectServer is installed"},
      {"version", "Version", "the ObjectServer's version"},
      {"loginUserName", "Login User", "the user name for logging in to the ObjectServer"}
  };

  public PropertyDescriptor[] getPropertyDescriptors() {
    return BasicHostBeanInfo.describe(BasicOS.class, PROPERTIES);
  }
}
