package com.velvedex.common.repository.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Sets up a server's system properties from a defaults file, a parameter map and the command
 * line, and saves later changes to them.
 *
 * Each parameter map row is {option, type, property, default, help, note, ...}: type "s" takes a
 * text value, "i" a whole number and "f" is a flag that sets the property to "true". On the
 * command line an option is written "-option value" (a flag has no value); "-help" prints them.
 */
public class JPropsUser {
  private String defaultPropsFile = null;
  private String productID = "";
  private String productRuntimeID = "";
  private String productVersion = "";
  private String[][] parammap = new String[0][];
  private Properties reference = new Properties();

  public void setDefaultPropsFile(String fileName) {
    defaultPropsFile = fileName;
  }

  public void setProductID(String id) {
    productID = id;
  }

  public void setProductRuntimeID(String id) {
    productRuntimeID = id;
  }

  public void setProductVersion(String version) {
    productVersion = version;
  }

  public void setParammap(String[][] map) {
    parammap = map;
  }

  /**
   * Properties already set (e.g. with -D) are kept against the defaults file, whose entries are
   * kept against the map's defaults; command line options override them all.
   */
  public void installproperties(String[] args) {
    Properties sys = System.getProperties();
    if (defaultPropsFile != null && new File(defaultPropsFile).isFile()) {
      Properties file = new Properties();
      try (InputStream in = new FileInputStream(defaultPropsFile)) {
        file.load(in);
      } catch (IOException e) {
        Lib.log(Lib.WARNING, "JPropsUser: cannot read " + defaultPropsFile, e);
      }
      for (String key : file.stringPropertyNames()) {
        if (sys.getProperty(key) == null) {
          sys.setProperty(key, file.getProperty(key));
        }
      }
    }
    for (int r = 0; r < parammap.length; r++) {
      if (parammap[r][3] != null && sys.getProperty(parammap[r][2]) == null) {
        sys.setProperty(parammap[r][2], parammap[r][3]);
      }
    }
    for (int i = 0; i < args.length; i++) {
      String[] row = findOption(args[i]);
      if (row == null) {
        if (!args[i].equalsIgnoreCase("-help")) {
          System.err.println("Unknown option " + args[i]);
        }
        usage();
      } else if ("f".equals(row[1])) {
        sys.setProperty(row[2], "true");
      } else if (i + 1 >= args.length) {
        System.err.println("Option " + args[i] + " needs a value");
      } else if ("i".equals(row[1]) && !args[i + 1].trim().matches("-?\\d+")) {
        System.err.println("Option " + args[i] + " needs a number, not " + args[++i]);
      } else {
        sys.setProperty(row[2], args[++i]);
      }
    }
  }

  private String[] findOption(String arg) {
    for (int r = 0; r < parammap.length; r++) {
      if (arg.equals("-" + parammap[r][0])) {
        return parammap[r];
      }
    }
    return null;
  }

  public void usage() {
    System.out.println(productID + " (" + productRuntimeID + ") " + productVersion + " options:");
    for (int r = 0; r < parammap.length; r++) {
      String[] row = parammap[r];
      String value = "f".equals(row[1]) ? "" : "i".equals(row[1]) ? " <number>" : " <text>";
      System.out.println("  -" + row[0] + value + row[4] + (row[5] == null ? "" : " " + row[5])
          + (row[3] == null ? "" : " (default " + row[3] + ")"));
    }
  }

  /** Takes a copy of the properties as they stand, to compare later ones with. */
  public void setReferenceProperties(Properties props) {
    reference = (Properties) props.clone();
  }

  /** Writes to the file the properties that are new or changed since setReferenceProperties. */
  public void dumpPropertiesDelta(Properties props, String fileName) throws IOException {
    Properties delta = new Properties();
    for (String key : props.stringPropertyNames()) {
      if (!props.getProperty(key).equals(reference.getProperty(key))) {
        delta.setProperty(key, props.getProperty(key));
      }
    }
    try (OutputStream out = new FileOutputStream(fileName)) {
      delta.store(out, productID + " " + productVersion);
    }
  }
}
