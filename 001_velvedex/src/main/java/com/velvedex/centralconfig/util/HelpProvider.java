package com.velvedex.centralconfig.util;

/**
 * Shows the help for a wizard; WizardDialog calls it when the user presses Help.
 */
public interface HelpProvider {
  public void displayHelp();
}
