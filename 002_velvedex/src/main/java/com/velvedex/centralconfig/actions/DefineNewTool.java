/*
 * Lets a user pick an entity type and view its bean attributes, and reads and writes per-host
 * settings for an external tool. For a tool named "Ping", getToolConfig reads the lookup keys
 * local.tool.Ping.exe, local.tool.Ping.args and local.tool.Ping.env for the local host from the
 * central repository. It shows them in an ExternalToolLocatorPanel, then deletes, stores or leaves
 * the keys according to the panel's last user action. actionPerformed builds attribute lists from
 * three static bean infos through optionsFor.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.ExternalToolLocatorPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicHostBeanInfo;
import com.velvedex.common.repository.BasicOSBeanInfo;
import com.velvedex.common.repository.BasicPABeanInfo;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.rmi.RemoteException;

public class DefineNewTool extends JmAction
{
  /**
   * Prefix of every tool lookup key. It is joined with the tool name and one of the three suffixes
   * below, separated by dots.
   */
  public static final String TOOL_PROP_NAME = "local.tool"; // here be the config parameters
  public static final String TOOL_PROP_ARGS_NAME = "args";
  public static final String TOOL_PROP_EXE_NAME = "exe";
  public static final String TOOL_PROP_ENV_NAME = "env";

  // System tool names
  public static final String TOOL_NAME_PING = "Ping";
  public static final String TOOL_NAME_TELNET = "Telnet";
  public static final String TOOL_NAME_BROWSER = "Browser";

  // Static beanInfos to get user friendly info on the attributes
  static BasicHostBeanInfo hostInfo = new BasicHostBeanInfo();
  /**
   * Shared by all instances. optionsFor reads their property descriptors to list attribute names
   * with descriptions.
   */
  static BasicPABeanInfo paInfo = new BasicPABeanInfo();
  static BasicOSBeanInfo osInfo = new BasicOSBeanInfo();

  // Each entity that can have a tool
  public static final String TARGET_NAME_HOST = "Host";
  public static final String TARGET_NAME_OS = "ObjectServer";
  public static final String TARGET_NAME_PA = "PA";

  /**
   * The last chosen target as a string. A cancelled choice turns into "null", which matches no
   * target.
   */
  private String targetObject = "";

  /**
   * The choices offered in the first dialog, in this order. actionPerformed compares the selection
   * against these names.
   */
  protected static final String[] TARGET_NAMES =
      {
      TARGET_NAME_HOST, TARGET_NAME_OS, TARGET_NAME_PA,
  };

  protected static final String[] SYSTEM_TOOL_NAMES =
      {
      TOOL_NAME_PING, TOOL_NAME_TELNET, TOOL_NAME_BROWSER
  };

  public DefineNewTool()
  {
  }

  public DefineNewTool(String name) {
    super(name);

    setEnabled(true);

  }

  /**
   * Runs the action directly. The event argument is null, which actionPerformed does not read.
   */
  public static void main(String[] s)
  {
    (new DefineNewTool()).actionPerformed(null);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object o = ShowDialog.getOneFromMany(null, "Select object to define tool for:",
                                         "Choose Object", TARGET_NAMES);

    // Concatenating with "" turns a null selection into "null", so none of the branches below runs
    // and no second dialog appears.
    targetObject = o + "";

    System.out.println(o);
    if (targetObject.equals(TARGET_NAME_HOST))
      ShowDialog.getFromMany(null, "Argument Selection", targetObject + " Attributes:",
                             optionsForHost());
    else if (targetObject.equals(TARGET_NAME_OS))
      ShowDialog.getFromMany(null, "Argument Selection", targetObject + " Attributes:",
                             optionsForOS());
    else if (targetObject.equals(TARGET_NAME_PA))
      ShowDialog.getFromMany(null, "Argument Selection", targetObject + " Attributes:",
                             optionsForPa());
  }

  /**
   * Builds one entry per property descriptor, in descriptor order: the display name, a space, then
   * the short description. A property shown as "Port" described as "listen port" becomes "Port
   * listen port". Each entry is also printed.
   */
  String[] optionsFor(SimpleBeanInfo bi)
  {
    PropertyDescriptor[] pds = bi.getPropertyDescriptors();
    String[] ats = new String[pds.length];

    for (int i = 0; i < pds.length; i++)
    {
      ats[i] = pds[i].getDisplayName() + " " + pds[i].getShortDescription();
      System.out.println(ats[i]);
    }
    return ats;
  }

  String[] optionsForPa()
  {
    return optionsFor(paInfo);
  }

  String[] optionsForHost()
  {
    return optionsFor(hostInfo);
  }

  String[] optionsForOS()
  {
    return optionsFor(osInfo);
  }

  /**
   * Uses the default title "Configure Tool". Otherwise it behaves like the four-argument overload.
   */
  public static boolean getToolConfig(String tn, boolean am, boolean le)
  {
    return getToolConfig(tn, "Configure Tool", am, le);
  }

  // returns false when no tool name is given, the settings cannot be read, the user cancels or
  // saving/removing fails
  public static boolean getToolConfig(String tn, String windouTitle, boolean am, boolean le)
  {
    // A null tool name returns false before any repository access.
    if (tn == null)
      return false;
    String s2 = tn.toString();
    // getRCR already logs failures, so null covers both an unreachable repository and one that is
    // not set.
    RemoteCentralRepository rcr = getRCR();
    if (rcr == null)
      return false;

    String cmd = null; // exe
    String args = null;
    String env = null;

    // On a RemoteException the error is logged and false is returned without opening the editor.
    try
    {
      // All three lookups are keyed by the local host name. Together they form the tool's settings
      // for this host only.
      cmd = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_EXE_NAME);
      args = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_ARGS_NAME);
      env = rcr.getHostLookupStringRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_ENV_NAME);
    }
    catch (RemoteException ex)
    {
      ConfigurationContext.getLogger().logSystem(200, "ConfigureTool", "getToolConfig: " + ex.toString());
      return false;
    }

    // Missing settings fall back to defaults: an empty program, empty arguments and the runtime
    // environment "Native".
    if (cmd == null)
      cmd = "";
    if (args == null)
      args = "";
    if (env == null)
      env = "Native";

    ExternalToolLocatorPanel etlp = new ExternalToolLocatorPanel();
    etlp.setNameOfTool(s2);
    etlp.setCurrentlyAssociatedProgram(cmd);
    etlp.setCommandLineArguments(args);
    // am controls whether the arguments can be edited, and le controls whether the environment can
    // be edited.
    etlp.setCommandLineArgsEditable(am);
    etlp.setRuntimeEnv(env);
    etlp.setEnvEditable(le);

    // The switch below reads the panel's last action after this call returns, so the panel's
    // values are read only then.
    ConfigurationContext.showTheUser(etlp, windouTitle, 16);

    // 0 = cancel, 1 = save, 2 = delete
    switch (etlp.getLastUserAction())
    {
      // Delete removes the exe, args and env keys in that order. If a call fails partway, the keys
      // already removed stay removed and false is returned.
      case 2:
        try
        {
          rcr.removeHostLookupRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_EXE_NAME);
          rcr.removeHostLookupRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_ARGS_NAME);
          rcr.removeHostLookupRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_ENV_NAME);
        }
        catch (RemoteException ex1)
        {
          ConfigurationContext.getLogger().logSystem(200, "ConfigureTool", "actionPerformed: " + ex1.toString());
          return false;
        }
        break;
      // Save writes back the values now in the panel. A failure after the first write leaves
      // earlier keys updated and returns false.
      case 1:
        try
        {
          rcr.putHostLookupRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_EXE_NAME,
                               etlp.getCurrentlyAssociatedProgram());
          rcr.putHostLookupRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_ARGS_NAME,
                               etlp.getCommandLineArguments());
          rcr.putHostLookupRMI(Lib.getHostName(), TOOL_PROP_NAME + "." + s2 + "." + TOOL_PROP_ENV_NAME,
                               etlp.getRuntimeEnv());
        }
        catch (RemoteException ex2)
        {
          ConfigurationContext.getLogger().logSystem(200, "ConfigureTool", "actionPerformed: " + ex2.toString());
          return false;
        }
        break;

      case 0:
        return false;
    }

    // Reached after a successful delete or save, and also for any action value other than 0, 1 or
    // 2.
    return true;
  }

  /**
   * Turns any exception from the context lookup into a logged message and a null result.
   */
  private static RemoteCentralRepository getRCR()
  {
    Object icc = null;
    try
    {
      return ConfigurationContext.getCurrentRemoteCentralRepository();
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200, "ConfigureTool", "getRCR: " + ex.toString());
      return null;
    }
  }

}
