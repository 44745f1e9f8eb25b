package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.WizardRequest;
import com.velvedex.common.repository.ui.DefaultWizardHelper;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

/**
 * File > New: asks the wizard service (Wizardry) for the wizard that creates an object on the
 * configuration server; its helper is the default one, the only wizard helper for new objects.
 */
public class New extends JmAction {
  public void actionPerformed(ActionEvent e) {
    ConfigurationContext.getPluginLoader()
        .broadcast(new WizardRequest(DefaultWizardHelper.class.getName()));
  }
}
