/*
 * Gives bean introspection of BasicPA four properties (name, host, port and login user), each
 * labelled and described.
 */
package com.velvedex.common.repository;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info naming the BasicPA properties a tool definition can refer to.
 */
public class BasicPABeanInfo extends SimpleBeanInfo {

  private static final String[][] PROPERTIES = {
      {"name", "Name", "the process agent's name"},
      {"host", "Host", "the host the process agent runs on"},
      {"port", "Port", "the port the process agent listens on"},
      {"loginUserName", "Login User", "the user name for logging in to the process agent"}
  };

  /**
   * As for the ObjectServer, the descriptors are built by BasicHostBeanInfo.describe from this
   * table.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return BasicHostBeanInfo.describe(BasicPA.class, PROPERTIES);
  }
}
