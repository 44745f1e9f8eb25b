/*
 * Writes a minimal HTML help page named after the generated class into the user root's "auto"
 * folder. run stores the TypedHashtable and calls createCode, which sanitizes className, opens the
 * .htm file and lets writeActionCode fill it. The other methods keep CreateAction's shape, but
 * only writeIndividualKeysFile and doBackup have bodies, and createCode calls neither of them.
 * Exceptions are printed and swallowed.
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

import javax.swing.DefaultListModel;

public class CreateHelpStub
  implements Service, SharedDataConsumer, Worker {
  /**
   * Settings table supplied through run or setSharedData; className and simpleDescription are the
   * keys read on the generation path.
   */
  TypedHashtable internalData = null;
  protected OutputStream stream;
  protected PrintWriter output;
  static final String SPACE_STAR = " *";
  private static final char sepChar = Lib.FS.toCharArray()[0];
  protected String GENERATED_CODE = "auto";
  boolean installed = false;

  public CreateHelpStub()
  {
  }

  public String getServiceName()
  {
    return "Action Code Generator";
  }

  public void setSharedData(TypedHashtable data)
  {
    internalData = data;
  }

  public void run(Object prec)
  {
    if (prec instanceof TypedHashtable)
    {
      setSharedData((TypedHashtable) prec);
      createCode();
    }
  }

  /**
   * Installs this class.
   */
  public boolean install()
  {
    setInstalled(true);
    return isInstalled();
  }

  /**
   * Checks if this Service has already been installed
   *
   * @return boolean
   */
  public boolean isInstalled()
  {
    return installed;
  }

  /**
   * Set the status of this Service
   */
  public void setInstalled(boolean truth)
  {
    installed = truth;
  }

  String sanitizeFilename(String name)
  {
    // Replaces slashes, backslashes and commas with underscores so the name stays within one path
    // segment; "a/b,c" becomes "a_b_c".
    return name.replace('/', '_').replace(',', '_').replace('\\', '_');
  }

  void createCode()
  {
    try
    {
      String packagePath = Lib.getUserRoot() + this.GENERATED_CODE + Lib.FS;

      File dirstruct = new File(packagePath);

      dirstruct.mkdirs();

      // Example: className "OpenAction" yields ".../auto/" + Lib.FS + "OpenAction.htm"; an
      // existing file is truncated.
      String outerclass = packagePath + Lib.FS
          + sanitizeFilename(internalData.getString("className")) + ".htm";

      stream = new FileOutputStream(outerclass);

      output = new PrintWriter(stream, true);

      writeActionCode();

      output.flush();
      output.close();

    }

    catch (Exception exception38)
    {
      exception38.printStackTrace();
    }
  }

  void writeActionCode()
  {
    // println adds its own line separator after each literal "\r\n", so every tag line is followed
    // by a blank line.
    filePrintln("<HTML>\r\n");
    filePrintln("<HEAD><TITLE>Machine Generated File</TITLE>\r\n");
    filePrintln("</HEAD>\r\n");
    filePrintln("<BODY>");
    // The heading uses simpleDescription rather than className.
    filePrintln("<H1>This is a stub help file for "
                + internalData.getString("simpleDescription") + "</H1>\r\n");
    filePrintln("</BODY></HTML>\r\n");
    filePrintln(" ");
  }

  void outputCopyright()
  {
  }

  void outputCoprightEnd()
  {
  }

  void outputThreadCore()
  {
  }

  void outputFunctionCore()
  {
  }

  void outputActionImports()
  {
  }

  void outputGoNoGoImports()
  {
  }

  void writeGoNoGoClassCode()
  {
  }

  /**
   * Records the keys path in the shared table, backs up any existing keys file, then calls
   * writeKeys, which writes nothing here.
   */
  void writeIndividualKeysFile()
  {
    String className = internalData.getString("className");

    String keysName = className + ".keys";

    internalData.put("keysFile", Lib.getUserRoot() + this.GENERATED_CODE
                     + Lib.FS + keysName);

    doBackup(keysName);

    writeKeys(keysName);
  }

  void writeKeys(String keysfileN)
  {
  }

  String getModelAsStrings(DefaultListModel model)
  {
    return "";
  }

  /**
   * Copies the file into auto/backup/<keys>/ and logs the outcome; exceptions are logged, not
   * rethrown.
   */
  void doBackup(String keys)
  {
    try
    {
      String from = Lib.getUserRoot() + this.GENERATED_CODE + Lib.FS;
      String fileStoreLoc = from + "backup" + Lib.FS;

      String[] filelist =
      {keys};

      if (!Lib.backupFiles(from, fileStoreLoc + keys + Lib.FS, filelist, true))
      {
        Lib.log(20000, "Failed to create : " + keys);
      }
      else
      {
        Lib.log(20000, "Created : " + keys);
      }
    }
    catch (Exception exception)
    {
      Lib.log(20000, "Failed to create : " + keys, exception);
    }
  }

  void filePrintln(String x)
  {
    output.println(x);
  }

}
