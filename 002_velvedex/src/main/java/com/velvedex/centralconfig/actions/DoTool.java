/*
 * Base action for launching external tools whose command, arguments and environment are stored
 * under each tool name. In enterprise mode they live in the remote central repository for the
 * local host, and otherwise in the user's tools.properties. runTool(name) reads the three values
 * and passes them to the four-argument runTool. That method picks a launcher by environment:
 * native open, shell, process-runner dialog or xterm. When the command or environment is missing,
 * it opens the tool definition dialog instead. Subclasses override the launchers and reuse the
 * lookups.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.rmi.ProcessRunner;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicHost;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.BasicRMA;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDraggableNode;

import java.rmi.RemoteException;
import java.util.Vector;

public class DoTool
    extends JmAction {

  /**
   * The host name is fixed when the class loads, so local keys are per host. For example, host
   * "alpha" and tool "Browser" give "local.tool.alpha.Browser.exe". Repository keys use
   * TOOL_PREFIX and pass the host name separately.
   */
  public static final String TOOL_LOCAL_PREFIX = "local.tool." + Lib.getHostName() + ".";
  public static final String TOOL_PREFIX = "local.tool.";

  public static final String TOOL_EXE_POSTFIX = ".exe";
  public static final String TOOL_ARGS_POSTFIX = ".args";
  public static final String TOOL_ENV_POSTFIX = ".env";

  public static final String TOOL_ENV_NATIVE = "Native";
  public static final String TOOL_ENV_SHELL = "Shell";
  public static final String TOOL_ENV_PROC_VIEWER = "Process Runner";
  public static final String TOOL_ENV_XTERM = "Xterm";

  public static final String TOOL_VAR_HOST = "%host%";

  /**
   * Fetched once at construction and may be null, in which case enterprise lookups give empty
   * values.
   */
  protected RemoteCentralRepository rcr = null;

  public DoTool() {
    rcr = getRCR();
  }

  public DoTool(String label) {
    super(label);
    setEnabled(true);
    rcr = getRCR();
  }

  /**
   * Only the command decides the result. A blank command opens the definition dialog and returns
   * its result, and otherwise the answer is true.
   */
  protected boolean isConfigured(String name) {
    String tool = getToolCommand(name);
    String args = getToolArgs(name);
    String env = getToolEnv(name);
    boolean mustRun = true;

    if (tool == null)
      tool = "";
    if (tool.trim().length() == 0)
      mustRun = false;

    if (mustRun == false) {
      return DefineNewTool.getToolConfig(name, true, true);
    }
    else
      return true;
  }

  /**
   * A null name returns false. A blank command or environment opens the definition dialog and
   * launches nothing. Null arguments become "".
   */
  protected boolean runTool(final String toolName, String tool, String args,
                            String env) {


    if (toolName == null) {
      return false;
    }

    if ( (tool == null || tool.trim().length() == 0) ||
        (env == null || env.trim().length() == 0))
      DefineNewTool.getToolConfig(toolName, true, true);
    else {

      if (args == null)
        args = "";

      // The environment must match exactly, with case. "Shell" differs from "Native" only by
      // passing multiOpen true, and any unknown value launches natively.
      if (env.compareTo(TOOL_ENV_NATIVE) == 0)
        runNative(toolName, tool, args, false);
      else if (env.compareTo(TOOL_ENV_SHELL) == 0)
        runNative(toolName, tool, args, true);
      else if (env.compareTo(TOOL_ENV_PROC_VIEWER) == 0)
        runInProcessRunner(toolName, tool, args);
      else if (env.compareTo(TOOL_ENV_XTERM) == 0)
        runXTerm(toolName, tool, args);
      else
        runNative(toolName, tool, args, false);
    }

    return true;
  }

  protected boolean runTool(final String toolName) {

	  // With no repository this returns false even outside enterprise mode, where the lookups
	  // would not need one.
	  if (rcr == null) {
      return false;
    }

    String tool = null;
    String args = null;
    String env = null;


    tool = getToolCommand(toolName);
    args = getToolArgs(toolName);
    env = getToolEnv(toolName);

    return runTool(toolName, tool, args, env);

  }

  /**
   * Returns null when there is no selection. Otherwise the array has one slot per selected item. A
   * slot stays null when its item is not a draggable node or does not resolve to a host.
   */
  protected String[] getSelectedHostNames() {
    Vector currentSelection = ConfigurationContext.getCurrentSelection();

    if (currentSelection == null)
      return null;

    String[] hostNames = new String[currentSelection.size()];
    Object o = null;

    String name = null;

    for (int i = 0; i < currentSelection.size(); i++) {

      if (currentSelection.elementAt(i) instanceof JmDraggableNode) {
        o = ( (JmDraggableNode)currentSelection.elementAt(i)).getUserObject();
        if (o == null)
          continue;

        // Each check sees the result of the one before, so an OS, RMA or PA object is replaced by
        // its host before the host test.
        if (o instanceof BasicOS)
          o = ( (BasicOS)o).getHost();
        if (o instanceof BasicRMA)
          o = ( (BasicRMA)o).getHost();
        if (o instanceof BasicPA)
          o = ( (BasicPA)o).getHost();

        if (o != null && o instanceof BasicHost) {
          name = ( (BasicHost)o).getName();
          hostNames[i] = name;
        }
      }
    }
    return hostNames;
  }

  /**
   * open up a dialog for use with the 'in process output viewer'
   * @param toolName String
   * @param tool String
   * @param args String
   */
  protected void runInProcessRunner(String toolName, String tool,
                                    String args) {
    String exp = tool;
    String arg = args;

    try {
      ProcessRunner pr = new ProcessRunner();
      pr.setCTS(true);
      pr.setRemoteCommand(exp);
      pr.setProcessArguments(arg);
      // The runner is set up with the command and arguments before it is handed to the context for
      // display.
      ConfigurationContext.showTheUser(pr, toolName, 2, true);
    }
    catch (java.lang.Exception ex) {
        // A failure is logged twice, once as a summary and once with the tool command, and is then
        // shown in a dialog.
        ConfigurationContext.getLogger().logSystem(
            200, "DoTool",
            "runInProcessRunner: " + ex.toString());
        ex.printStackTrace();
        ConfigurationContext.getLogger().logSystem(
            200, "DoTool.runInProcessRunner",
            tool, ex.getMessage());
        ShowDialog.showError(null, "Tool Error",
               toolName +
               " failed to run because of the following error: \n\n" +
               ex.getMessage());
    }
  }

  protected void runNative(final String toolName, String tool, String args,
                           boolean multiOpen) {

    String exp = tool;
    String arg = args;

    try {
        // This goes through openDocument and returns no process, so there is nothing to pass on to
        // listeners here.
        OpSys.openDocument(exp, arg, multiOpen);
    }
    catch (Exception e) {
        ConfigurationContext.getLogger().logSystem(
                200, "DoTool.runNative",
                tool, e.getMessage());
        ShowDialog.showError(null, "Tool Error",
                         toolName + " failed to run because of the following error: \n\n" +
                         e.getMessage());
    }

  }

  protected void runXTerm(final String toolName, String tool, String args) {


    // For example, tool "top" runs as "xterm -e top".
    String exp = "xterm -e " + tool;
    String arg = args;

    try {
        OpSys.openDocument(exp, arg, false);
    }
    catch (Exception e) {
        ConfigurationContext.getLogger().logSystem(
                200, "DoTool.runXTerm",
                tool, e.getMessage());
        ShowDialog.showError(null, "Tool Error",
                         toolName + " failed to run because of the following error: \n\n" +
                         e.getMessage());

    }
  }

  /**
   * Unlike isConfigured, this never opens a dialog, and a blank or missing command counts as not
   * configured.
   */
  public boolean isToolConfigured(String name) {
    String tool = getToolCommand(name);

    return ( (tool != null) && (!tool.trim().equals("")));
  }

  public boolean configureTool(String name, String title) {
    boolean result = false;

    // Enterprise mode uses the tool definition dialog, and local mode uses the local configuration
    // dialog with the same title and flags.
    if (Lib.ENTERPRISE_MODE)
      result = DefineNewTool.getToolConfig(name, title, true, false);
    else
      result = ConfigureLocalTool.getToolConfig(name, title, true, false);

    return result;
  }

  /**
   * Returns null only in enterprise mode when there is no repository. A missing value or a
   * RemoteException gives "", and any other value is returned trimmed.
   */
  public String getToolCommand(String name) {
    try {
      String s = null;

      if (Lib.ENTERPRISE_MODE) {
        if (rcr == null)
          return null;
        s = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PREFIX + name +
                                       TOOL_EXE_POSTFIX);
      }
      else
        s = Lib.getUserAttributeString("tools.properties", TOOL_LOCAL_PREFIX +
                                       name + TOOL_EXE_POSTFIX);

      if (s == null)
        return "";

      return s.trim();
    }
    catch (RemoteException re) {
        ConfigurationContext.getLogger().logSystem(200, "DoTool", "getToolCommand: " + re.toString());
    }

    return "";
  }

  /**
   * Never null: no repository, a missing value or a RemoteException all give "", and any other
   * value is trimmed.
   */
  protected String getToolArgs(String name) {
    try {
      String s = null;

      if (Lib.ENTERPRISE_MODE) {
        if (rcr == null)
          return "";
        s = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PREFIX + name +
                                       TOOL_ARGS_POSTFIX);
      }
      else
        s = Lib.getUserAttributeString("tools.properties", TOOL_LOCAL_PREFIX +
                                       name + TOOL_ARGS_POSTFIX);

      if (s == null)
        return "";

      return s.trim();
    }
    catch (RemoteException re) {
        ConfigurationContext.getLogger().logSystem(200, "DoTool", "getToolArgs: " + re.toString());
    }

    return "";
  }

  /**
   * Unlike the command and arguments, the value is not trimmed and may be null when no entry
   * exists. runTool treats null the same as blank.
   */
  protected String getToolEnv(String name) {
    try {
      if (Lib.ENTERPRISE_MODE) {
        if (rcr == null)
          return "";
        return rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PREFIX +
                                          name + TOOL_ENV_POSTFIX);
      }
      else
        return Lib.getUserAttributeString("tools.properties", TOOL_LOCAL_PREFIX +
                                          name + TOOL_ENV_POSTFIX);
    }
    catch (RemoteException re) {
        ConfigurationContext.getLogger().logSystem(200, "DoTool", "getToolEnv: " + re.toString());
    }

    return "";
  }

  /**
   * Any exception from the context is logged and gives null, so callers must handle a missing
   * repository.
   */
  static protected RemoteCentralRepository getRCR() {
    RemoteCentralRepository rcr = null;

    try {
        rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
    }
    catch (Exception e) {
        ConfigurationContext.getLogger().logSystem(200, "DoTool", "getRCR: " + e.toString());
        ConfigurationContext.getLogger().logSystem(200, "DoTool", "actionPerformed: no remote central repository present.");
    }
    return rcr;
  }
}
