/*
 * Builds a preferences panel with a header at the top, a tabbed pane of preference panels inside
 * an etched content panel in the centre, and a button row at the bottom. Each panel passed to
 * addPreferencesPanel becomes a tab and also an entry in a list, which loadPreferences and
 * savePreferences walk in insertion order. OK saves and then closes the enclosing window, Apply
 * only saves, and Cancel closes without saving; the three adapter classes route the button events
 * to these handlers.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.preferences.TipOfTheDayPreferencesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class JmMainPreferencesPanel extends JmShadedPanel {
    /**
     * Raw list of added panels, in insertion order; load and save cast each entry to
     * JmMainPreferencePersistor.
     */
    private ArrayList preferencePanels = new ArrayList();

    JmHeaderPanel mainTitleLabel;
    /**
     * jbInit attaches the OK, Apply and Cancel handlers to this button row under the keys 1, 2 and
     * 4.
     */
    JmDialogButtons buttonPanel = new JmDialogButtons( 7 );
    BorderLayout borderLayout1 = new BorderLayout();
    JTabbedPane tabbedPane = new JTabbedPane();
    JmShadedPanel contentPanel = new JmShadedPanel() {
        // Fixed 7-pixel insets on every side keep the tabbed pane 7 pixels in from the edges of
        // this panel.
        public Insets getInsets() {
            return new Insets( 7, 7, 7, 7 );
        }
    };

    //Preferences Panels
    TipOfTheDayPreferencesPanel tipOfTheDayPanel = new TipOfTheDayPreferencesPanel();
    JmShadedPanel generalPanel = new JmShadedPanel();
    JLabel generalNoteLabel = new JLabel();

    public JmMainPreferencesPanel() {
        try {
            // Exceptions from jbInit are printed and swallowed, so the constructor returns even if
            // the layout was only partly built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adds the preferences panel and manages it by this persistor.
     * @param panelName String
     * @param panel JmPreferencesPanel
     */
    public void addPreferencesPanel(String panelName, JmPreferencesPanel panel) {
        // Adding the same panel twice leaves one tab, because JTabbedPane replaces a component it
        // already holds, but two list entries, so that panel is loaded and saved twice.
        tabbedPane.add( panel, panelName );
        preferencePanels.add( panel );
    }

    /**
         * call this method to load the preferences of every added panel.
         */
        public void loadPreferences() {
            JmMainPreferencePersistor mpp = null;

            for (Iterator it = preferencePanels.iterator(); it.hasNext(); ) {
                // A panel that does not implement JmMainPreferencePersistor throws
                // ClassCastException here, and the panels after it are not loaded.
                mpp = (JmMainPreferencePersistor) it.next();
                mpp.loadPreferences();
            }
        }

        /**
         * call this method to save the preferences of every added panel.
         */
        public void savePreferences() {
            JmMainPreferencePersistor mpp = null;

            for (Iterator it = preferencePanels.iterator(); it.hasNext(); ) {
                mpp = (JmMainPreferencePersistor) it.next();
                // An exception from one panel's save ends the loop, so the panels after it are not
                // saved.
                mpp.savePreferences();
            }
        }

    /**
     * Walks up the parent chain starting at this panel and returns the first Window it meets, or
     * null when the panel is not inside a window.
     */
    private Window getParentWindow() {
        Component current = this;
        Window retval = null;

        while (current != null) {
            if (Window.class.isAssignableFrom( current.getClass() )) {
                return (Window) current;
            }
            current = current.getParent();
        }
        return retval;
    }

    private void dispose() {
        Window parent = getParentWindow();

        if (parent != null) {
            parent.setVisible( false );
            parent.dispose();
            parent = null;
        }
    }

    void okButton_actionPerformed(ActionEvent e) {
        // Preferences are saved before the window is disposed, so a save that throws leaves the
        // dialog open.
        savePreferences();
        dispose();
    }

    void applyButton_actionPerformed(ActionEvent e) {
        savePreferences();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        dispose();
    }

    private void jbInit() throws Exception {
        // initMainTitle has to run first, because mainTitleLabel stays null until then and is
        // added to the NORTH region below.
        initMainTitle();

        buttonPanel.addActionListener(
                1, new JmMainPreferencesPanel_okButton_actionAdapter( this ) );
        buttonPanel.addActionListener(
                2, new JmMainPreferencesPanel_applyButton_actionAdapter( this ) );
        buttonPanel.addActionListener(
                4, new JmMainPreferencesPanel_cancelButton_actionAdapter( this ) );

        //Add all the Preferences components
        addPreferencesPanel( "Tip of the day", tipOfTheDayPanel );
        contentPanel.setOpaque( false );
        contentPanel.setBorder( BorderFactory.createEtchedBorder() );
        contentPanel.setInstalled( false );
        contentPanel.setLayout( new BorderLayout() );
        contentPanel.add( tabbedPane );

        setFillDirection( 32 );
        setShaddowColor( SystemColor.controlLtHighlight );
        setSolidFill( false );
        setRequestFocusEnabled( true );
        setLayout( new BorderLayout() );
        add( mainTitleLabel, BorderLayout.NORTH );
        add( contentPanel, BorderLayout.CENTER );
        add( buttonPanel, BorderLayout.SOUTH );
    }

    private void initMainTitle() {
        //Header
        mainTitleLabel = new JmHeaderPanel( "Preferences  ",
                                            "Default settings and options used by the system ",
                                            "resources/sprops.png" );
        mainTitleLabel.setLeftColor( Color.white );
        mainTitleLabel.setRightColor( Color.white );
        mainTitleLabel.setOpaque( true );
        Dimension d = mainTitleLabel.getPreferredSize();

        // A preferred width of 0 stops the header text from widening the panel; the NORTH region
        // of BorderLayout still stretches it to full width and keeps its height.
        mainTitleLabel.setPreferredSize( new Dimension( 0, d.height ) );
    }

    private JComponent createGeneralPanel() {
        generalNoteLabel.setText( "remember opened reports window etc" );

        generalPanel.add( generalNoteLabel, null );
        return generalPanel;
    }

    private void jbOldInit() throws Exception {
        setLayout( borderLayout1 );
        setMinimumSize( new Dimension( 450, 500 ) );
        setPreferredSize( new Dimension( 450, 500 ) );
        //Header
        add( mainTitleLabel, java.awt.BorderLayout.NORTH );
        add( tabbedPane, BorderLayout.CENTER );
        tabbedPane.add( tipOfTheDayPanel, "Tip of the day" );
        tabbedPane.add( generalPanel, "General" );

        tabbedPane.setSelectedIndex( 1 );
    }

}
