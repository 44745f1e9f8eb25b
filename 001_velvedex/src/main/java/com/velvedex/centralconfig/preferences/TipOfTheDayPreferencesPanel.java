package com.velvedex.centralconfig.preferences;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmCheckBox;
import com.velvedex.swing.JmPreferencesPanel;

import java.awt.FlowLayout;

/**
 * Preferences page for the tip of the day: whether a tip is shown when the client starts, kept as
 * showTipOfTheDay in ui.preferences.
 */
public class TipOfTheDayPreferencesPanel extends JmPreferencesPanel {
    JmCheckBox showAtStartup = new JmCheckBox( "Show a tip of the day at start up" );

    public TipOfTheDayPreferencesPanel() {
        setLayout( new FlowLayout( FlowLayout.LEFT ) );
        add( showAtStartup );
        loadPreferences();
    }

    public void loadPreferences() {
        showAtStartup.setSelected( Lib.getUserAttributeStringTruthValue( "ui.preferences", "showTipOfTheDay", true ) );
    }

    public void savePreferences() {
        Lib.setPersonalAttributeString( "ui.preferences", "showTipOfTheDay", showAtStartup.isSelected() );
    }
}
