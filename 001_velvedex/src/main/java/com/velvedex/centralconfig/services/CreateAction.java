/*
 * Generates Java source for a Swing action class, an optional GoNoGo companion class and a .keys
 * attribute file, all from one TypedHashtable of generator settings. run takes the table, stores
 * it as shared data and calls createCode. createCode builds a directory under the user root's
 * "auto" folder that mirrors the package name, then writes the action source through the shared
 * output writer, then the keys. When goNoGo is true it also writes the companion source. The
 * stream and output fields are reassigned for each generated file, so any filePrintln-based writer
 * may run only while createCode has a writer open.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.management.objects.SharedDataConsumer;
import com.velvedex.centralconfig.util.Worker;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.DefaultListModel;

public class CreateAction
    implements Service, SharedDataConsumer, Worker {
  /**
   * Generator settings read by name, such as packageName, className, ownThread and goNoGo; stays
   * null until setSharedData or run supplies a table.
   */
  TypedHashtable internalData = null;
  protected OutputStream stream;
  /**
   * Target of every filePrintln call; it is built with autoflush true, so each println is flushed
   * straight to the current file.
   */
  protected PrintWriter output;
  static final String SPACE_STAR = " *";
  /**
   * First character of Lib.FS, used to turn package dots into directory separators; with "/" the
   * package "a.b" becomes "a/b".
   */
  private static final char sepChar = Lib.FS.toCharArray()[0];
  /**
   * Appended directly to Lib.getUserRoot() with no separator in between, so any separator must
   * already end the user root string.
   */
  protected String GENERATED_CODE = "auto";
  boolean installed = false;

  public CreateAction() {
  }

  public String getServiceName() {
    return "Action Code Generator";
  }

  public void setSharedData(TypedHashtable data) {
    internalData = data;
  }

  /**
   * Arguments that are not a TypedHashtable, null included since instanceof is false for null, are
   * ignored and nothing is generated.
   */
  public void run(Object prec) {
    if (prec instanceof TypedHashtable) {
      setSharedData( (TypedHashtable) prec);
      createCode();
    }
  }

  /**
   * Installs this class.
   */
  public boolean install() {
    // Only sets the flag, so install always reports true.
    setInstalled(true);
    return isInstalled();
  }

  /**
   * Checks if this Service has already been installed
   *
   * @return boolean
   */
  public boolean isInstalled() {
    return installed;
  }

  /**
   * Set the status of this Service
   */
  public void setInstalled(boolean truth) {
    installed = truth;
  }

  void createCode() {
    try {
      String packagename = internalData.getString("packageName");

      // An empty package name stops generation before any directory or file is created.
      if (internalData.getString("packageName").equals("")) {
        return;
      }

      // Example: with user root "/home/u/", package "com.x.act" and separator "/", the path is
      // "/home/u/auto/com/x/act".
      String packagePath = Lib.getUserRoot() + this.GENERATED_CODE + Lib.FS
          + packagename.replace('.', sepChar);

      File dirstruct = new File(packagePath);

      // Creates any missing parent directories; the result is not checked, so a failure only shows
      // up when the FileOutputStream below cannot be opened.
      dirstruct.mkdirs();

      // Example: className "OpenAction" gives ".../com/x/act/OpenAction.java"; FileOutputStream
      // truncates an existing file of that name.
      String outerclass = packagePath + Lib.FS
          + internalData.getString("className") +
          ".java";

      stream = new FileOutputStream(outerclass);

      output = new PrintWriter(stream, true);

      writeActionCode();

      output.flush();
      // The action file is closed before the keys step, and before the goNoGo branch reassigns
      // stream and output to the second file.
      output.close();

      // The keys file is written whatever goNoGo holds, and only after the action source has been
      // written successfully.
      writeIndividualKeysFile();

      if (internalData.isTrue("goNoGo")) {

        // The companion sits beside the action source as className + "GoNoGo.java", matching the
        // class name written by writeGoNoGoClassCode and the GoNoGo key in writeKeys.
        String gogonoclass = packagePath + Lib.FS
            + internalData.getString("className") +
            "GoNoGo.java";

        stream = new FileOutputStream(gogonoclass);

        output = new PrintWriter(stream, true);

        writeGoNoGoClassCode();

        output.flush();
        output.close();
      }

    }

    catch (Exception exception38) {
      // Any exception ends the remaining steps; files already written stay on disk and nothing is
      // reported to the caller beyond the stack trace.
      exception38.printStackTrace();
    }

  }

  /**
   * Emits the header, the package line, the imports, and a class extending JmAction whose no-arg
   * constructor passes className as its id. It then opens actionPerformed, leaving the helpers
   * below to close it.
   */
  void writeActionCode() {
    String packagename = internalData.getString("packageName");

    outputCopyright();
    filePrintln(SPACE_STAR + "      " + internalData.getString("className") +
                ".java");
    outputCoprightEnd();

    if (packagename == null || packagename.length() < 1) {
      filePrintln("// Place actions in a unique package ");
    }
    else {
      filePrintln("package " + packagename + ";\n");
    }

    outputActionImports();
    filePrintln(" ");
    filePrintln(" ");
    filePrintln("public class " + internalData.getString("className") +
                " extends JmAction {");
    filePrintln(" ");
    filePrintln("    public " + internalData.getString("className") + "()");
    filePrintln("    {");
    filePrintln("        this(\"" + internalData.getString("className") +
                "\");");
    filePrintln("    }");
    filePrintln(" ");
    filePrintln(" ");
    filePrintln("    public " + internalData.getString("className") +
                "(String id)");
    filePrintln("    {");
    filePrintln("        super( id );");
    filePrintln("        setEnabled(true);");
    filePrintln("    }");
    filePrintln(" ");
    filePrintln("  ");
    filePrintln("  ");
    filePrintln("    public void actionPerformed(ActionEvent e) {");

    // With ownThread true the action body runs on a new thread through a generated handleAction
    // method; otherwise the placeholder body sits directly in actionPerformed.
    if (internalData.isTrue("ownThread")) {
      outputThreadCore();
    }
    else {
      outputFunctionCore();
    }

    // Closes the generated class; every method brace has already been closed by
    // outputFunctionCore.
    filePrintln("} // end of file.... ");

  }

  /**
   * Writes the opening lines of the generated file header.
   */
  void outputCopyright() {
    filePrintln("/**");
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "  Example Corp Confidential");
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "  OCO Source Materials");
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "  (C) Copyright Example Corp. 2002");
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR +
                "  The source code for this program is not published or");
    filePrintln(SPACE_STAR +
                "  otherwise divested of its trade secrets, irrespective of");
    filePrintln(SPACE_STAR + "  what has been deposited with the U.S. Copyright Office.");
    filePrintln(SPACE_STAR);
  }

  void outputCoprightEnd() {
    String description = internalData.getString("simpleDescription");
    // A null or empty description falls back to "Basic Template ".
    if (description == null || description.length() < 1) {
      description = "Basic Template ";
    }
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "   Description: " + description);
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "        Author: Example Corp.");
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "              : Machine Generated File.");
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "       Version: 1.0");
    filePrintln(SPACE_STAR);
    // Stamps the generation time through Date.toString, so regenerating the same settings never
    // yields identical files.
    filePrintln(SPACE_STAR + "          Date: " + new Date());
    filePrintln(SPACE_STAR);
    filePrintln(SPACE_STAR + "/\n\n");

  }

  /**
   * Emits an anonymous Thread that calls handleAction and logs failures, starts it, and closes
   * actionPerformed with "    } ". It then opens handleAction, whose body and closing brace come
   * from outputFunctionCore.
   */
  void outputThreadCore() {
    filePrintln(" ");
    filePrintln("      try{");
    filePrintln("          Thread appThread = new Thread() {");
    filePrintln("            public void run() {            ");
    filePrintln("              try {");
    filePrintln("                handleAction();");
    filePrintln("              }");
    filePrintln(
        "              catch (Exception exception1) {");
    filePrintln(
        "               Lib.log(Lib.WARNING,\"Failure handling action\",exception1);");
    filePrintln("               }");
    filePrintln("              }");
    filePrintln("              };");
    filePrintln(" ");
    filePrintln("            appThread.start();");
    filePrintln("          }");
    filePrintln("          catch(Exception exception2){");
    filePrintln(
        "             Lib.log(Lib.WARNING,\"Thread Failure\",exception2);");
    filePrintln("           }");
    filePrintln("    } ");
    filePrintln("  ");
    filePrintln("    void handleAction() {");

    outputFunctionCore();
  }

  /**
   * The final "    } " closes whichever generated method is open, actionPerformed or handleAction,
   * which keeps the braces balanced on both paths.
   */
  void outputFunctionCore() {
    filePrintln("    // To Do: INSERT YOUR OWN CODE HERE ");
    filePrintln(
        "     ConfigurationContext.displayInformationMessage(Lib.INFORMATION,\"" +
        internalData.getString("className") + "\");");
    filePrintln(" ");
    filePrintln("    } ");

  }

  /**
   * Wildcard imports the generated action needs, including java.awt.event for ActionEvent.
   */
  void outputActionImports() {
    filePrintln("import   java.awt.event.*;");
    filePrintln("import   com.velvedex.centralconfig.*;");
    filePrintln("import   com.velvedex.centralconfig.util.*;");
    filePrintln("import   com.velvedex.centralconfig.swing.*;");
    filePrintln("import   com.velvedex.swing.*;");
  }

  void outputGoNoGoImports() {
    filePrintln("import   com.velvedex.centralconfig.*;");
    filePrintln("import   com.velvedex.centralconfig.util.*;");

  }

  /**
   * Writes a class named className + "GoNoGo" implementing GoNoGo, whose isGo stub returns true
   * until edited.
   */
  void writeGoNoGoClassCode() {

    String packagename = internalData.getString("packageName");

    outputCopyright();
    filePrintln(SPACE_STAR + " " + internalData.getString("className") +
                "GoNoGo.java");

    outputCoprightEnd();
    if (packagename == null || packagename.length() < 1) {
      filePrintln("// Place actions in a unique package ");
    }
    else {
      filePrintln("package " + packagename + ";\n");
    }

    filePrintln(" ");

    outputGoNoGoImports();
    filePrintln(" ");
    filePrintln("public class " + internalData.getString("className") +
                "GoNoGo" + " implements GoNoGo {");
    filePrintln(" ");
    filePrintln("  public boolean isGo()");
    filePrintln("  { ");
    filePrintln("    // TO DO : WRITE CODE TO RETURN TRUE OR FALSE");
    filePrintln("    return true;");
    filePrintln("  }");
    filePrintln("} // End of file");

  }

  /**
   * Records the full keys path in the shared table, where writeKeys and the caller can read it. It
   * then backs up any existing keys file before overwriting; "OpenAction" gives "OpenAction.keys".
   */
  void writeIndividualKeysFile() {
    String className = internalData.getString("className");

    String keysName = className + ".keys";

    internalData.put("keysFile", Lib.getUserRoot() + this.GENERATED_CODE +
                     Lib.FS + keysName);

    doBackup(keysName);

    writeKeys(keysName);
  }

  /**
   * Each attribute key is className plus a suffix. Example: "OpenAction" in "com.x.act" stores
   * OpenActionAction = "com.x.act.OpenAction".
   */
  void writeKeys(String keysfileN) {
    String className = internalData.getString("className");
    File ff = new File(internalData.getString("keysFile"));

    // write the .keys file...
    Lib.setPersonalAttributeString(keysfileN,
                                   className + "Action",
                                   internalData.getString("packageName") + "." +
                                   internalData.getString("className"));

    // Optional menu entries are stored only when their value is not the empty string.
    if (!internalData.getString("menuShortCut").equals("")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "Mnemonic",
                                     internalData.getString("menuShortCut"));
    }

    if (!internalData.getString("menuImage").equals("")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "Image",
                                     internalData.getString("menuImage"));
    }

    if (!internalData.getString("menuTooltipText").equals("")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "Tooltip",
                                     internalData.getString("menuTooltipText"));
    }

    if (!internalData.getString("menuMneomic").equals("")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "Mnemonic",
                                     internalData.getString("menuMneomic"));
    }

    if (!internalData.getString("menuLabel").equals("")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "Label",
                                     internalData.getString("menuLabel"));
    }

    Lib.setPersonalAttributeString(keysfileN, className + "Task", "");

    // These three values are cast to DefaultListModel, so any other object type under these keys
    // throws ClassCastException, which createCode catches.
    Lib.setPersonalAttributeString(keysfileN,
                                   className + "ApplicableGroup",
                                   getModelAsStrings( (DefaultListModel)
        internalData.get("userModes")).trim());

    Lib.setPersonalAttributeString(keysfileN,
                                   className + "Context",
                                   getModelAsStrings( (DefaultListModel)
        internalData.get("applicableClasses")).trim());

    Lib.setPersonalAttributeString(keysfileN,
                                   className + "Exclude",
                                   getModelAsStrings( (DefaultListModel)
        internalData.get("excludedClasses")).trim());

    // IsPopup is written only when true, so a stored IsPopup is always true.
    if (internalData.isTrue("isPopup")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "IsPopup",
                                     internalData.isTrue("isPopup"));
    }

    // Names the companion class written in createCode, e.g. "com.x.act.OpenActionGoNoGo".
    if (internalData.isTrue("goNoGo")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "GoNoGo",
                                     internalData.getString("packageName") +
                                     "." +
                                     internalData.getString("className") +
                                     "GoNoGo");
    }

    if (internalData.isTrue("requiresSelection")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "RequiresSelection",
                                     internalData.isTrue("requiresSelection"));
    }

    // The subsystem is stored uppercased, so "net" becomes "NET"; an empty subsystem gives "UI".
    if (!internalData.getString("subSystem").equals("")) {
      Lib.setPersonalAttributeString(keysfileN,
                                     className + "PID",
                                     internalData.getString(
          "subSystem").toUpperCase());
    }
    else {
      Lib.setPersonalAttributeString(keysfileN, className + "PID", "UI");
    }

  }

  String getModelAsStrings(DefaultListModel model) {

    return "";

  }

  /**
   * Copies the named file from the auto folder into auto/backup/<keys>/, e.g.
   * ".../auto/backup/OpenAction.keys/". Failures are logged but not rethrown, so writeKeys still
   * runs.
   */
  void doBackup(String keys) {

    try {

      String from = Lib.getUserRoot() + this.GENERATED_CODE + Lib.FS;
      String fileStoreLoc = from + "backup" + Lib.FS;

      String[] filelist = {
          keys};

      if (!Lib.backupFiles(from, fileStoreLoc + keys + Lib.FS, filelist, true)) {
        Lib.log(20000, "Failed to create : " + keys);
      }
      else {
        Lib.log(20000, "Created : " + keys);
      }
    }

    catch (Exception exception) {
      Lib.log(20000, "Failed to create : " + keys, exception);
    }

  }

  /**
   * Relies on output having been opened by createCode; if it is still null, this throws
   * NullPointerException.
   */
  void filePrintln(String x) {
    output.println(x);
  }

}
