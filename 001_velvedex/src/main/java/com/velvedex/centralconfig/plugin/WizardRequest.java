/*
 * Asks wizard listeners to show a wizard named by a String and returns their answer.
 */
package com.velvedex.centralconfig.plugin;

import com.velvedex.centralconfig.ConfigurationContext;

public class WizardRequest implements PluginMessage {

  Object object;

  public WizardRequest(Object object) {
    this.object = object;
  }

  public String getListenerClass() {
    return "com.velvedex.centralconfig.plugin.WizardRequestListener";
  }

  public Object firePluginMessage(PluginListener plugin) {
    if (plugin instanceof WizardRequestListener) {
      // Only a String reaches showWizard. Any other value, null included, makes this return null
      // without calling the listener.
      if (object instanceof String) {
        return ((WizardRequestListener) plugin).
        showWizard((String) object);
      }
    } else {
      // A listener of any other type is handed to the plugin loader along with this message's
      // listener class name.
      ConfigurationContext.getPluginLoader().optimizeListeners(getListenerClass(),plugin);
    }
    return null;
  }

}
