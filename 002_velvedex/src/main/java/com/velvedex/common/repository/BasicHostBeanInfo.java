package com.velvedex.common.repository;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info naming the BasicHost properties a tool definition can refer to, each with a user
 * friendly name and description.
 */
public class BasicHostBeanInfo extends SimpleBeanInfo {

  private static final String[][] PROPERTIES = {
      {"name", "Name", "the host's name"},
      {"ipAddress", "IP Address", "the host's network address"},
      {"platform", "Platform", "the host's operating system"},
      {"loginUserName", "Login User", "the user name for logging in to the host"}
  };

  public PropertyDescriptor[] getPropertyDescriptors() {
    return describe(BasicHost.class, PROPERTIES);
  }

  /**
   * One descriptor per {property, display name, short description} row. Returns null, the
   * BeanInfo answer for "use introspection", if a property has no accessors on the bean.
   */
  static PropertyDescriptor[] describe(Class beanClass, String[][] properties) {
    PropertyDescriptor[] pds = new PropertyDescriptor[properties.length];

    try {
      for (int i = 0; i < properties.length; i++) {
        pds[i] = new PropertyDescriptor(properties[i][0], beanClass);
        pds[i].setDisplayName(properties[i][1]);
        pds[i].setShortDescription(properties[i][2]);
      }
    }
    catch (IntrospectionException ex) {
      return null;
    }
    return pds;
  }
}
