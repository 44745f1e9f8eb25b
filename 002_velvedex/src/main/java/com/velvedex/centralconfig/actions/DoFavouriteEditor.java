/*
 * Opens a given file in the tool named "Text Editor". actionPerformed takes the file from the
 * event source. runTool checks the tool is configured and passes the evaluated path as arguments
 * to DoTool's environment dispatch. The native and xterm launch methods are overridden to use
 * OpSys.exec and hand the resulting Process to registered listeners inside an ActionEvent. The
 * listener list is copy-on-write.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.OpSys;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.ToolStatement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;


public class DoFavouriteEditor
    extends DoTool {

  /**
   * Add and remove replace this with a changed clone under the object lock, so fireActionEvent can
   * walk a snapshot without locking.
   */
  private transient Vector actionListeners;

  public DoFavouriteEditor() {
  }

  public DoFavouriteEditor(String label) {
    super(label);
  }

  public void actionPerformed(ActionEvent ae) {

    File file = null;

    // Only events whose source is a File do anything, and all other events are ignored.
    if (ae.getSource() instanceof File)
      file = (File)ae.getSource();

    if (file != null)
      runTool("Text Editor", file.getAbsolutePath());

  }

  /**
   * Run the tool as a process and pass the process on to the
   * registered action listeners.
   */
  protected void runNative(final String toolName, String tool, String args,
                           boolean multiOpen) {

    String exp = tool;
    String arg = args;

    try {
      Process p = OpSys.exec(exp, arg, multiOpen);
      // The launched Process becomes the event source, with id 1 and the argument string as the
      // command, so listeners can follow the process.
      ActionEvent ae = new ActionEvent(p, 1, arg);
      fireActionEvent(ae);
    }
    catch (Exception e) {
      e.printStackTrace();
        ConfigurationContext.getLogger().logSystem(
                200, "DoFavouriteEditor.runNative",
                tool, e.getMessage());
        ShowDialog.showError(null, "Tool Error",
                         toolName + " failed to run because of the following error: \n\n" +
                         e.getMessage());
    }
  }

  protected void runXTerm(final String toolName, String tool, String args) {

    // For example, tool "vi" runs as "xterm -e vi".
    String exp = "xterm -e " + tool;
    String arg = args;

    try {
      Process p = OpSys.exec(exp, arg, false);
      ActionEvent ae = new ActionEvent(p, 1, arg);
      fireActionEvent(ae);
    }
    catch (Exception e) {
        ConfigurationContext.getLogger().logSystem(
                200, "DoFavouriteEditor.runXTerm",
                tool, e.getMessage());
        ShowDialog.showError(null, "Tool Error",
                         toolName + " failed to run because of the following error: \n\n" +
                         e.getMessage());
    }
  }

  void fireActionEvent(ActionEvent ae) {
    // The field is read once, so listeners added or removed during dispatch do not affect this
    // pass.
    Vector listeners = actionListeners;
    if (listeners == null)
      return;
    for (int i = 0; i < listeners.size(); i++)
      if (listeners.elementAt(i) instanceof ActionListener)
        ( (ActionListener)listeners.elementAt(i)).actionPerformed(ae);
  }

  /**
   * On non-Unix systems the path is wrapped in double quotes so that spaces survive. The new
   * instance has no listeners, so no one receives its process event.
   */
  public static void runEditTool(String s) {
      DoFavouriteEditor dfe = new DoFavouriteEditor();
      if (OpSys.isUnix())
        dfe.runTool("Text Editor", s);
      else
        dfe.runTool("Text Editor", "\"" + s + "\"");
  }

  /**
   * Returns false when the tool is not configured and the definition dialog does not report
   * success. When it is configured, the configured arguments are replaced by cmd.
   */
  protected boolean runTool(final String name, String cmd) {
    final String toolName = name;
    String tool = null;
    String args = null;
    String env = null;

    if (isConfigured(toolName)) {
      tool = getToolCommand(toolName);
      String statement = cmd;
      env = getToolEnv(toolName);

      // The result of evaluating cmd through ToolStatement becomes the argument string.
      ToolStatement source = new ToolStatement(statement);
      source.evaluate();

      super.runTool(toolName, tool, source.getStatement(), env);

      return true;
    }
    else
      return false;
  }


  public synchronized void removeActionListener(ActionListener l) {
    if (actionListeners != null && actionListeners.contains(l)) {
      Vector v = (Vector)actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    // Adding a listener that is already present is ignored. The first list starts with capacity 2.
    Vector v = actionListeners == null ? new Vector(2) :
        (Vector)actionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      actionListeners = v;
    }
  }
}
