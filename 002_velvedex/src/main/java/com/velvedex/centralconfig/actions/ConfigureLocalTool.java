package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.ExternalToolLocatorPanel;
import com.velvedex.common.repository.util.Lib;

/**
 * Configures a tool of this host in the user's tools.properties, where DoTool reads it in local
 * mode (keys local.tool.<host>.<tool>.exe, .args and .env). DefineNewTool.getToolConfig does the
 * same against the central repository.
 */
public class ConfigureLocalTool
{
  static final String TOOLS_FILE = "tools.properties";

  /**
   * Returns false when no tool name is given or the user cancels. Delete clears the three
   * settings, which leaves the tool unconfigured.
   */
  public static boolean getToolConfig(String tn, String windowTitle, boolean am, boolean le)
  {
    if (tn == null)
      return false;
    String key = DoTool.TOOL_LOCAL_PREFIX + tn;

    ExternalToolLocatorPanel etlp = new ExternalToolLocatorPanel();
    etlp.setNameOfTool(tn);
    etlp.setCurrentlyAssociatedProgram(Lib.getUserAttributeString(TOOLS_FILE, key + DoTool.TOOL_EXE_POSTFIX));
    etlp.setCommandLineArguments(Lib.getUserAttributeString(TOOLS_FILE, key + DoTool.TOOL_ARGS_POSTFIX));
    etlp.setCommandLineArgsEditable(am);
    etlp.setRuntimeEnv(Lib.getUserAttributeString(TOOLS_FILE, key + DoTool.TOOL_ENV_POSTFIX, DoTool.TOOL_ENV_NATIVE));
    etlp.setEnvEditable(le);

    // modal: the choice is read once the panel is closed
    ConfigurationContext.showTheUser(etlp, windowTitle, 16);

    switch (etlp.getLastUserAction())
    {
      case ExternalToolLocatorPanel.DELETE:
        store(key, "", "", "");
        return true;
      case ExternalToolLocatorPanel.SAVE:
        store(key, etlp.getCurrentlyAssociatedProgram(), etlp.getCommandLineArguments(), etlp.getRuntimeEnv());
        return true;
      default:
        return false;
    }
  }

  static void store(String key, String exe, String args, String env)
  {
    Lib.setPersonalAttributeString(TOOLS_FILE, key + DoTool.TOOL_EXE_POSTFIX, exe);
    Lib.setPersonalAttributeString(TOOLS_FILE, key + DoTool.TOOL_ARGS_POSTFIX, args);
    Lib.setPersonalAttributeString(TOOLS_FILE, key + DoTool.TOOL_ENV_POSTFIX, env);
  }
}
