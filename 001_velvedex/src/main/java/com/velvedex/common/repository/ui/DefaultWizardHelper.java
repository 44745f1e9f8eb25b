/*
 * Supplies default help and build behaviour for a wizard. build shows a "Building..." message over
 * the application frame and then returns the static testflag, which starts true, so a build
 * succeeds unless code in this package clears the flag. displayHelp shows a fixed text, and
 * giveReasonForFailure returns a fixed text.
 */
package com.velvedex.common.repository.ui;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.Builder;
import com.velvedex.centralconfig.util.HelpProvider;
import com.velvedex.centralconfig.util.ShowDialog;

public class DefaultWizardHelper implements HelpProvider, Builder {

  static boolean testflag = true;

  public DefaultWizardHelper() {
  }

  /**
   * giveReasonForFailure
   *
   * @return String
   */
  public String giveReasonForFailure() {
    return "Default Reason for failure message.";
  }

  /**
   * build
   *
   * @return boolean
   */
  public boolean build() {
    ShowDialog.showMessage(ConfigurationContext.getApplicationFrame(),
                           "Wizard Help", "Building...", true);
    return testflag;
  }

  /**
   * displayHelp
   */
  public void displayHelp() {
    ShowDialog.showMessage(ConfigurationContext.getApplicationFrame(),
                           "Wizard Help", "Default Help message", true);
  }
}
