/*
 * Help action that opens help pages in an external browser. When triggered, it first checks that a
 * browser tool has a command, offering to locate one if not, and then shows the default welcome
 * page on a separate thread. showHelpFile and showBrowserHTML branch on the configuration context.
 * Older contexts build a local file URL under the help directory and launch the configured browser
 * command directly. Newer ones hand the request to DoF172. The roots, the process and the lock are
 * static, so every instance shares them.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.Lib;

import java.awt.event.ActionEvent;
import java.net.URL;

public class DoF1
    extends DoTool {
  static final String BROWSER = "Browser";

  /**
   * Every older-context request opens this one page, and the requested topic is passed after a "?"
   * as its query.
   */
  static String COREHELP = "netcool_administrator_online_help.htm";

  static String DEFAULT_HELP_FILE = "welcome.htm";
  static String customDirName = "personalised";
  static String documentProtocol = "file://";

  static String prodName = "controltower";

  /**
   * Read once when the class loads; if this property is unset, showHelpFile falls back to the
   * second one.
   */
  static String helpRoot = System.getProperty("omni.home");
  static String helpRoot2 = System.getProperty("omnihome");
  static String documentRoot = null;
  static String fileExtn = ".html";

  static String spaceSubstituteString = "_";
  static String windowHelpPrecursorChar = "_";

  private static Object lock = new Object();

    /**
     * Static, so each construction in a post-71 context replaces the single shared handler.
     */
    protected static DoF172 v72HelpHandler = null;


  static Process process = null;

  public DoF1() {
    if (ConfigurationContext.isPost71())
        v72HelpHandler = new DoF172();
  }

  public DoF1( String label) {
    super(label);
    if (ConfigurationContext.isPost71())
        v72HelpHandler = new DoF172(label);
  }

  public void actionPerformed(ActionEvent ae) {
    runTool(BROWSER);
  }

  /**
   * When the browser has no command, the user is asked to locate one, and if they decline,
   * handleAction is skipped.
   */
  protected boolean runTool( String name) {
    boolean mustExec = true;

    if (!isToolConfigured(name)) {
      if (configureTool(name, "Locate " + BROWSER) == false)
        mustExec = false;
    }

    if (mustExec == true) {
      handleAction();
      return true;
    }
    else
      return true;

  }

  public static void showBrowserHTML(URL url) {

  }

  public static void showHelpFile(String p_helpFileName) {
    if (ConfigurationContext.isPre72()) {
        if ( (helpRoot == null) && (helpRoot2 == null)) {
          ShowDialog.showWarning(null, "Installation Check", "Can not locate your help files.");
          return;
        }

        // The fallback is written back to the static field, so later calls reuse it without
        // checking again.
        if (helpRoot == null)
          helpRoot = helpRoot2;

        documentRoot = helpRoot + Lib.FS + "help" + Lib.FS + "config" + Lib.FS;
        showBrowserHTML(documentProtocol + documentRoot + COREHELP +
                        "?" + p_helpFileName);
        return;
    } else {
        DoF172.showHelpFile(p_helpFileName);
    }
  }

  static String stripPre72Prefix(String url) {
        String newUrl = "";

        int javaIndex = url.lastIndexOf("?");
        int extnIndex =  url.lastIndexOf(fileExtn);
        newUrl = url.substring(javaIndex+1, extnIndex) + ".html";

        return newUrl;
  }

  public static void showBrowserHTML(final String p_url) {

    if (ConfigurationContext.isPre72()) {
        String logCmd = null;

        try {
            String s = "";
            String cmd = null;
            String args = null;

            RemoteCentralRepository rcr = DoTool.getRCR();

            // The shared process field is only touched under the class lock.
            synchronized (lock) {
            if (process != null) {
                try {
                process.destroy();
                } catch (java.lang.Exception ex) {
                }
            }
            }

            // In enterprise mode the command and arguments come from the repository for this host;
            // with no repository the call returns with no message.
            if (Lib.ENTERPRISE_MODE) {
            if (rcr == null)
                return;
            cmd = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PREFIX +
                                            BROWSER + TOOL_EXE_POSTFIX);
            args = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PREFIX +
                                                BROWSER + TOOL_ARGS_POSTFIX);


            } else {
            // Outside enterprise mode they come from tools.properties under the host-specific
            // local prefix.
            cmd = Lib.getUserAttributeString("tools.properties",
                                            TOOL_LOCAL_PREFIX + BROWSER +
                                                TOOL_EXE_POSTFIX);
            args = Lib.getUserAttributeString("tools.properties",
                                                TOOL_LOCAL_PREFIX + BROWSER +
                                                TOOL_ARGS_POSTFIX);

            }

            // A blank or missing command stops here with an error dialog, so nothing is launched.
            if (cmd == null || cmd.trim().length() == 0) {
            ShowDialog.showError(null, "Help Browser Error",
                                    "The help browser has not been configured.");
            return;
            }

            String _exe = cmd.trim();
            String _args = (args == null) ? "" : args.trim();

            // Example: "a\b.htm#x" becomes "a/b.htm?x", so an anchor is passed on as a query
            // string.
            s = p_url.replace('\\', '/');
            s = s.replace('#', '?');
            if (OpSys.isWindows()) {
            // On Windows the URL is double-quoted so that a path with spaces stays one argument.
            // The configured arguments follow the URL.
            s = Lib.ensureDoubleQuoted(s);
            OpSys.openDocument(_exe, s + " " + _args, false);
            }
            else {
            OpSys.openDocument(_exe, s + " " + _args, false);
            }

        }
        catch (Exception e) {
            ConfigurationContext.getLogger().logSystem(
                    200, "DoF1.showBrowserHTML",
                    logCmd, e.getMessage());
            ShowDialog.showError(null, "Help Browser Error", "The help browser failed to run " +
                                "because of the following error: \n\n" + e.getMessage());
        }
    } else {
        if (p_url.startsWith(documentProtocol)) {
            DoF172.showBrowserHTML(stripPre72Prefix(p_url));
        }
    }
  }

  /**
   * The lookup and launch run on a new thread, so the action handler returns at once.
   */
  void handleAction() {
    final String toolName = null;

    Thread getToolIntStatusRun = new Thread() {
      public void run() {
        showHelpFile( DEFAULT_HELP_FILE);
      }

    };

    getToolIntStatusRun.start();
  }
}
