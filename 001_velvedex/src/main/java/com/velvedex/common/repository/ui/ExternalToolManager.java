/*
 * Loads external tool program paths from a properties file into a static table that every instance
 * shares, read and written by tool name through setProgramPathFor and getProgramPathFor. Lookups
 * return loaded values only after initialize has run, and a name that was never set returns null.
 * The initialized flag is static as well, so one instance's call marks every instance as
 * initialized.
 */
package com.velvedex.common.repository.ui;

import com.velvedex.common.repository.Initializable;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.NotifyingHashtable;

import java.util.Properties;

public class ExternalToolManager
    implements Initializable {
  static NotifyingHashtable programs = new NotifyingHashtable();
  static String fileName = "externaltools.properties";


  static boolean initialized = false;

  public ExternalToolManager() {
  }


  public static void setProgramPathFor(String what, String path) {
    programs.put(what, path);
  }

  public static String getProgramPathFor(String what) {
    return (String) programs.get(what);
  }

  /**
   * setInitialized
   *
   * @param b boolean
   */
  public void setInitialized(boolean b) {
    initialized = b;
  }

  /**
   * isInitialized
   *
   * @return boolean
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * initialize
   *
   * @return boolean
   */
  public boolean initialize() {
    // With supportedTools=edit,view, the keys editProgPath and viewProgPath are looked up, and a
    // missing key stores the empty default. The flag is set true after the loop, however many
    // tools were listed.
    Properties props = Lib.openPropertiesForRead(fileName);
    String supportedTools = "supportedTools";
    String supportedToolList = Lib.getPropsAttributeString(props,
        supportedTools,
        "");
    String cmds[] = Lib.tokenizeCsv(supportedToolList);
    String comment = "";
    String cmdLine = "";
    String progPath = "";
    String cmd = "";
    for (int i = 0; i < cmds.length; i++) {
      cmd = cmds[i];
      cmdLine = Lib.getPropsAttributeString(props, cmd + "CmdLine", "");
      progPath = Lib.getPropsAttributeString(props, cmd + "ProgPath", "");
      setProgramPathFor(cmd, progPath);
      comment = Lib.getPropsAttributeString(props, cmd + "Comment", "");
    }
    setInitialized(true);
    return isInitialized();
  }
}
