package com.velvedex.swing;

/**
 * A preferences page that JmMainPreferencesPanel loads and saves.
 */
public interface JmMainPreferencePersistor {
  void loadPreferences();

  void savePreferences();
}
