package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmMainPreferencesPanel;

import java.awt.event.ActionEvent;

/**
 * Tools > Preferences: the preferences panel with the stored settings, in a dialog that its OK and
 * Cancel buttons close.
 */
public class ShowPreferences extends JmAction {
  public void actionPerformed(ActionEvent e) {
    JmMainPreferencesPanel preferences = new JmMainPreferencesPanel();
    preferences.loadPreferences();
    ConfigurationContext.showTheUser(preferences, "Preferences", 8);
  }
}
