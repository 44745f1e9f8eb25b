package com.velvedex.centralconfig.common;

/**
 * The platforms a tool (tools.actions) can name: each Unix flavour or Windows. "UNIX" on its own
 * stands for any Unix and is neither.
 */
public class ToolItem {
  static final String[] UNIX_PLATFORMS = {"Solaris", "HPUX", "AIX", "Linux"};
  static final String[] WINDOWS_PLATFORMS = {"NT", "Windows"};

  public static boolean isUnixPlatform(String platform) {
    return isOneOf(platform, UNIX_PLATFORMS);
  }

  public static boolean isWindowsPlatform(String platform) {
    return isOneOf(platform, WINDOWS_PLATFORMS);
  }

  private static boolean isOneOf(String platform, String[] platforms) {
    for (int i = 0; i < platforms.length; i++) {
      if (platforms[i].equalsIgnoreCase(platform.trim()))
        return true;
    }
    return false;
  }
}
