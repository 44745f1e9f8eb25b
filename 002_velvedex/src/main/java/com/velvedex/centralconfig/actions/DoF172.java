/*
 * Help action for newer configuration contexts that shows help topics served over HTTP by a help
 * service. showHelpFile passes a topic to showBrowserHTML. That method turns ".htm" into ".html",
 * creates and installs the service on first use, and starts it when it is in local mode.
 * showHelpFileInBrowser then builds an http URL from the service host, the port, documentRoot and
 * the topic, and opens it with the browser command found in the repository. The service, the
 * document root, the process and the lock are static and shared.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.services.IEHSService;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.Lib;

import java.awt.event.ActionEvent;
import java.net.URL;

public class DoF172
    extends DoTool {
  static final String BROWSER = "Browser";

  static String documentProtocol = "http://";


  /**
   * The topic is appended directly to this path-and-query prefix, with no separator added.
   */
  static String documentRoot = "/help/index.jsp?topic=/com.ibm.omnibus.adminhelp.doc/";

  static String spaceSubstituteString = "_";
  static String windowHelpPrecursorChar = "_";

  private static Object lock = new Object();

  /**
   * Created on the first showBrowserHTML call and reused by every later call;
   * showHelpFileInBrowser needs it to be set.
   */
  static IEHSService eclipseHelpService;
  static Process process = null;

  public DoF172() {
  }

  public DoF172( String label) {
    super(label);
  }

  public void actionPerformed(ActionEvent ae) {
    runTool(BROWSER);
  }

  /**
   * This is an instance method but it writes a static field, so it changes the root for every
   * instance and every static call.
   */
  public void setDocumntRoot(String docRoot) {
      documentRoot = docRoot;
  }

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
      showBrowserHTML(p_helpFileName);
  }


  public static void showHelpFileInBrowser(String p_helpFileName) {
      String url = documentProtocol + eclipseHelpService.getHost() + ":" + eclipseHelpService.getPort() + documentRoot + p_helpFileName;

      String logCmd = null;

        try {
            String s = "";
            String cmd = null;
            String _args;

            RemoteCentralRepository rcr = DoTool.getRCR();

            synchronized (lock) {
            if (process != null) {
                try {
                process.destroy();
                } catch (java.lang.Exception ex) {
                }
            }
            }

            // Only the repository lookup is used here, whatever the mode, and with no repository
            // the call returns with no message.
            if (rcr == null) {
                return;
            }

            cmd = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PREFIX + BROWSER + TOOL_EXE_POSTFIX);
            if (cmd == null || cmd.trim().length() == 0) {
                ShowDialog.showError(null, "Help Browser Error", "The help browser has not been configured.");
                return;
            }

            String _exe = cmd.trim();
            // No configured arguments are read, so the browser gets only the quoted URL.
            _args = "";

            s = url.replace('\\', '/');
            s = s.replace('#', '?');
            if (OpSys.isWindows()) {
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

  }


  public static void showBrowserHTML(String url)
  {
    // For example, "a.htm" becomes "a.html", while "" and ".html" names are left as they are.
    if (url.endsWith(".htm")) // try for html
      url += "l";

    try {
        // Install runs only when the service object is first created.
        if (eclipseHelpService == null) {
            eclipseHelpService = new IEHSService();
            eclipseHelpService.install();
        }

        if (eclipseHelpService.isInstalled()) {
            // In local mode, run is called on every request before the page opens.
            if (eclipseHelpService.isLocalMode())
                eclipseHelpService.run();

            showHelpFileInBrowser(url);
        } else {
            ShowDialog.showError(null, "Help Browser Error", "IEHS is not installed or configured correctly.");
        }
    } catch (Exception e) {
        ConfigurationContext.getLogger().logSystem(
                    200, "DoF172.showBrowserHTML", "runCmd",
                    e.getMessage());
        ShowDialog.showError(null, "Help Browser Error", "The help browser failed to run " +
                                "because of the following error: \n\n" + e.getMessage());
    }


  }

  void handleAction() {
    // An empty topic opens the URL ending at documentRoot itself.
    showHelpFile("");
  }
}
