package com.velvedex.centralconfig.plugin;

import com.velvedex.common.repository.ui.WizardDialog;

/**
 * Shows the wizard asked for by a WizardRequest.
 */
public interface WizardRequestListener
    extends PluginListener {
  public WizardDialog showWizard(Object request);
}
