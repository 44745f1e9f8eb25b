package com.velvedex.centralconfig.actions;

import com.velvedex.aen.AenApplicationContext;

/**
 * Help for the alert notifier: its pages are documentProtocol + documentRoot + "?" + page, under
 * the installation's help directory (omni.home), opened in the browser chosen in the notifier's
 * properties.
 */
public class DoAENHelp {

  public static String documentProtocol = "file://";

  public static String documentRoot = System.getProperty("omni.home", "") + "/help/aen/index.html";

  public static void showBrowserHTML(String url) {
    if (AenApplicationContext.getBrowser().trim().equals("")) {
      AenApplicationContext.showError("Help", " Browser not specified\n");
      return;
    }
    AenApplicationContext.spawnBrowser(AenApplicationContext.getBrowser(), url);
  }
}
