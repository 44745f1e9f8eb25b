package com.velvedex.centralconfig.util;

import com.velvedex.common.repository.util.Lib;

import java.io.IOException;

/**
 * Tells which operating system the program runs on (from the os.name system property) and starts
 * external programs.
 */
public class OpSys
{
  static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

  public static boolean isWindows()
  {
    return OS_NAME.startsWith("windows");
  }

  /**
   * Every system other than Windows (Linux, Solaris, AIX, HP-UX, Mac OS X, ...) counts as Unix.
   */
  public static boolean isUnix()
  {
    return !isWindows();
  }

  public static boolean isLinux()
  {
    return OS_NAME.startsWith("linux");
  }

  public static boolean isSolaris()
  {
    return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
  }

  public static boolean isAIX()
  {
    return OS_NAME.startsWith("aix");
  }

  public static boolean isHPUX()
  {
    return OS_NAME.startsWith("hp-ux");
  }

  /**
   * The command line is the program followed by the arguments. With shell true it runs through
   * the system shell (cmd /c or /bin/sh -c), otherwise it is split at white space.
   */
  static String[] commandLine(String program, String args, boolean shell)
  {
    String line = (program + " " + args).trim();
    if (shell)
    {
      if (isWindows())
        return new String[] { "cmd.exe", "/c", line };
      return new String[] { "/bin/sh", "-c", line };
    }
    return Lib.tokenize(line);
  }

  /**
   * Starts the program and returns its process, whose streams the caller may read.
   */
  public static Process exec(String program, String args, boolean shell) throws IOException
  {
    return Runtime.getRuntime().exec(commandLine(program, args, shell));
  }

  /**
   * Starts the program on the document (or URL) in args and leaves it running. Its output goes
   * to this program's console, so it never blocks on a full pipe.
   */
  public static void openDocument(String program, String args, boolean shell) throws IOException
  {
    new ProcessBuilder(commandLine(program, args, shell)).inheritIO().start();
  }
}
