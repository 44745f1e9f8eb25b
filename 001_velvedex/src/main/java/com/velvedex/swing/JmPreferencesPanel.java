package com.velvedex.swing;

import javax.swing.JPanel;

/**
 * A page of the preferences dialog; JmMainPreferencesPanel shows it as a tab and has it load and
 * save its own settings.
 */
public abstract class JmPreferencesPanel extends JPanel implements JmMainPreferencePersistor {
}
