package com.velvedex.centralconfig.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Static helpers: name checks and loading saved system properties.
 */
public class Utility {

  /**
   * True when the name is not empty and holds only letters, digits and underscores.
   */
  public static boolean validateNameString(String name) {
    if (name.length() == 0)
      return false;
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      if (!Character.isLetterOrDigit(ch) && ch != '_')
        return false;
    }
    return true;
  }

  /**
   * Reads the properties file into the system properties. Its values replace ones already set.
   */
  public static void loadSystemProperties(String fileName) throws IOException {
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(fileName)) {
      props.load(in);
    }
    System.getProperties().putAll(props);
  }
}
