/*
 * Compares the properties version recorded for the user with the built-in product version and,
 * when they differ, reinstalls the base properties files from a properties.jar resource.
 * checkAndInstall reads the installed version and makes sure the root and user directories exist.
 * It then installs at once, asks the user first through promptAndInstall, or does nothing when the
 * versions match. Installation copies the jar into the user root and restores its contents there
 * with JarFileRepositoryArchiver. doBackup can first copy the existing .properties files into a
 * backup folder.
 */
package com.velvedex.centralconfig.util;

import com.velvedex.centralconfig.filters.FileTypeFilter;
import com.velvedex.centralconfig.swing.WorkingDialog;
import com.velvedex.centralconfig.ui.StartupScreen;
import com.velvedex.common.repository.JarFileRepositoryArchiver;
import com.velvedex.common.repository.util.Lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
  * check that component installed properties files are valid and
  * consistent with those in the CentralConfigSuite jar
  * if not copy the correct ones onto the users machine
*/

public class PropertiesInstaller
{
  final static String keyFile = "components.properties";
  /**
   * Compared numerically with the stored version: "10000" matches, while "09000" converts to 9000,
   * which is lower.
   */
  final static int productVersion = 10000;
  PropertiesInstaller installer = null;

  boolean doBackup ()
  {
    WorkingDialog wd = new WorkingDialog(null, "Startup",
                                         "Backing up existing data",
                                         "Please wait", 0, 100);

    try
    {
      Lib.log(400, "Backing up files");

      wd.setProgress(1);

      Lib.ensureDirExists(Lib.getUserRoot() + "backup");

      // Copies the .properties files under the user root into its "backup" subfolder, with
      // progress shown in the dialog. A false result is turned into an exception, so the failure
      // path shows the error and returns false.
      if (!Lib.backupDirectory(Lib.getUserRoot(), Lib.getUserRoot() + "backup",
                          new FileTypeFilter(".properties"), true, wd))
        throw new Exception("Back up failed");
      Lib.log(400, "Back up complete");
      ShowDialog.showMessage(null, "Task Complete", "Back up complete");
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ShowDialog.showError(null, "Startup", "Back up failed");
      return false;
    }
  }

  public void checkAndInstall ()
  {
    if (installer == null)
    {
      installer = new PropertiesInstaller();
    }

    String installedVersion = "00000";

    try
    {
      // Defaults to "0" when no value is stored, which converts to 0 and so triggers a full
      // install below.
      installedVersion = Lib.getUserAttributeString(keyFile, "installedVersion", "0");
    }
    catch (Exception e)
    {
      installedVersion = "00";
    }

    File f = new File(Lib.getRootDir());

    // mkdir creates only the last directory level, so each of the two folders is checked
    // separately.
    if (!f.exists())
    {
      f.mkdir();
    }

    f = new File(Lib.getUserRoot());

    if (!f.exists())
    {
      f.mkdir();
    }

    if (installedVersion != null)
    {
      try
      {
        int iVersion = Lib.stringToInt(installedVersion);

        if (iVersion != productVersion)
        {
          // An older stored version is replaced without asking; only a newer one reaches the
          // prompt.
          if (iVersion < productVersion)
          {
            installBaseConfigurationFiles();
            return;
          }

          promptAndInstall("E109", installedVersion);
        }
      }
      catch (NumberFormatException nfe)
      {
        // Reached when the stored value cannot be converted; the files are then reinstalled only
        // if the backup succeeds.
        if (doBackup())
          installBaseConfigurationFiles();
      }
    }
    else
    {
      installBaseConfigurationFiles();
    }
  }

  public void installBaseConfigurationFiles ()
  {
    try
    {
      URL propsUrl = null;
      URLConnection con = null;

      // Looked up relative to this class's package, so the jar must sit beside the class on the
      // classpath.
      propsUrl = getClass().getResource("properties.jar");

      try
      {
        con = propsUrl.openConnection();
      }
      catch (Exception e)
      {
        StartupScreen.setStartupScreenVisible(false, 0);
        ShowDialog.showError(null, "Startup", "Missing resources :" +
                             "properties.jar");
        StartupScreen.setStartupScreenVisible(true, 0);

        StartupScreen.terminate("Missing resources");
      }

      String propertiesJarFilePath = Lib.getUserRoot() + "properties.jar";
      File pathWk = new File(Lib.getUserRoot());

      pathWk.mkdir();

      try
      {
        Thread.yield();
        Thread.sleep(1000);
      }
      catch (InterruptedException ex)
      {
      }

      File propertiesJarFile = new File(propertiesJarFilePath);

      WorkingDialog wd = new WorkingDialog(null, "Startup", "Unpacking files",
                                           "Please wait", 0,
                                           con.getContentLength());

      wd.setMaximum(con.getContentLength());
      wd.setMillisToPopup(0);
      // Copies the resource to the user root in 2 KB blocks; the progress dialog is sized by the
      // connection's content length.
      Lib.copyFile(propsUrl, propertiesJarFilePath, 2 * 1024, wd);

      InputStream in = con.getInputStream();

      FileOutputStream out = new FileOutputStream(propertiesJarFile);
      int ch;
      byte[] buffer = new byte[2 * 1024];

      // The connection's stream is then written to the same path, which is truncated first, until
      // read returns -1.
      while ( (ch = in.read(buffer)) >= 0)
      {
        out.write(buffer, 0, ch);
      }

      in.close();
      out.close();

      wd = new WorkingDialog(null, "Startup", "Installing files",
                             "Please wait", 0, 100);

      JarFileRepositoryArchiver jfra = new JarFileRepositoryArchiver(wd);

      jfra.setArchiveFilePath(propertiesJarFilePath);
      jfra.setRestorationDirectoryPath(Lib.getUserRoot());
      // Overwrite and updating are both set, so files already in the user root are replaced by the
      // jar's copies.
      jfra.setOverwrite(true);
      jfra.initialize();
      jfra.setUpdating(true);
      jfra.restore();
      // The jar copy stays on disk until the JVM exits.
      propertiesJarFile.deleteOnExit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println(" Installation failed ");
      // Any failure during installation ends the process with status 7177.
      System.exit(7177);
    }

    try
    {
      Thread.yield();
      Thread.sleep(1000);
    }
    catch (InterruptedException ex)
    {
    }
  }

  void promptAndInstall (String errorCode, String installedVersion)
  {
    ShowDialog.showError(null, "Version Compatability",
                         "The system has detected a difference in the versions of properties\non this machine "
                         + errorCode + "\n\nInstalled: " + installedVersion +
                         "  Required: " + productVersion + "\n");

    if (ShowDialog.askYesNo(null, "Integrity Check", "Install the correct " +
                            "properties files onto your system now ?" +
                            " \n", true))
    {
    // Declining the backup installs straight away. Accepting it installs only when doBackup
    // returns true, because || stops at the first true operand.
    if (!ShowDialog.askYesNo(null, "Confirmation required", "Backup the existing " +
                            "files before installing ?" +
                            " \n", true) || doBackup())
        installBaseConfigurationFiles();
      }
      else
      {
      ShowDialog.showWarning(null, "Integrity Check Failed",
        "You have elected not to install the properties files for this runtime." +
        "\nBe advised that as a consequence, the system may not " +
        "function as designed.\n\n" +
        "If this is the case - then please install the latest properties files." +
        "\n", false);
    }
  }

  public static void main (String[] args)
  {
    PropertiesInstaller pi = new PropertiesInstaller();
    pi.checkAndInstall();
  }
}
