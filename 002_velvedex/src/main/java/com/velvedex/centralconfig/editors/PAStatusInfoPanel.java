/*
 * Shows one process agent's version, server debug level and related hosts, and provides toolbar
 * actions to stop the agent and write its configuration file. configureObject opens a paConnect
 * session from a PA's host, port, login and SSL flag and keeps those values in fields; the
 * debug-level, version, host-list and save calls pass the same host, port, user and password
 * again. setConnectionDetails can install a connection and credentials instead. The version reply
 * decides whether the related-hosts panel may be edited. Three small listener classes at the end
 * forward each button's ActionEvent to the matching handler method in the panel.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.v3.EditPaHostsPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.pa.paConnect;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class PAStatusInfoPanel
    extends DefaultEditor
{
    /**
     * Version text shown when asking the agent for its version numbers throws.
     */
    static final String DEFAULT_PA_VERSION = "Older than 7.0.1";
    
    final ImageIcon saveConfigIcon = IconLib.getImageIcon("resources/save24.gif");
    final ImageIcon stopPAIcon = IconLib.getImageIcon("resources/stopPA.gif");
    final ImageIcon applyDebugLevelIcon = IconLib.getImageIcon("resources/checksql.gif");
    JmHeaderPanel jPanel6 = new JmHeaderPanel("PA Status Information", "", "resources/sabout.png");
    JPanel jPanel5 = new JPanel();
    /**
     * Connection opened by configureObject or supplied by setConnectionDetails; the debug-level,
     * stop and save handlers send their requests through it.
     */
    paConnect _paConnection;
    /**
     * Credentials copied from the PA; the port is kept as text because the paConnect calls take it
     * as a String.
     */
    String _paHost;
    String _paPort;
    String _paUser;
    String _paPassword;
    boolean _paIsSSL;
    BorderLayout borderLayout3 = new BorderLayout();
    JButton stopPAButton = new JButton();
    JButton saveConfigButton = new JButton();
    JLabel versionString = new JLabel();
    /**
     * Filled in jbInit with DEBUG, INFO, WARNING, ERROR and FATAL in that order, so index plus one
     * is the level number.
     */
    JComboBox debugLevelCombo = new JComboBox();
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JPanel jPanel2 = new JPanel();
    TitledBorder titledBorder3;
    JButton updateDebugLevel = new JButton();
    JToolBar toolBar = new JToolBar();
    JTextArea hostList = new JTextArea();
    /**
     * Related-agents editor; it is set read-only at the start of each configuration and only made
     * editable once the version check allows it.
     */
    EditPaHostsPanel hostsPanel = new EditPaHostsPanel();
    JPanel jPanel3 = new JPanel();
    JScrollPane jScrollPane2 = new JScrollPane();
    GridLayout gridLayout1 = new GridLayout();
    TitledBorder titledBorder4 = new TitledBorder("");

    public PAStatusInfoPanel()
    {
        try
        {
            jbInit();
            // Info is the label PAAdminPanel stores and matches when it restores the last selected
            // tab.
            setTabLabel("Info");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Non-PA objects skip connecting and go straight to the queries with whatever connection is
     * already stored. False is returned only when the hosts panel rejects the PA or the connection
     * cannot be opened; after that, failures only change the displayed text and true is returned,
     * which PAAdminPanel treats as a successful login.
     */
    public boolean configureObject(Object o)
    {
        if (o instanceof PA)
        {
        	pa = (PA)o;
	        _paHost = pa.getHost().getName();
	        _paPort = pa.getPort()+"";
	        _paUser = pa.getLoginUserName();
	        _paPassword = pa.getLoginPassword();
	        _paIsSSL = pa.isSsl();
	        
	        if (!hostsPanel.configureObject(pa))
	        	return false;
	        
	        hostsPanel.setEditable(false);

	        try
	        {
		        // A fresh paConnect is created on every PA configuration, replacing any earlier
		        // one held in the field.
		        _paConnection = new paConnect();
		        
		        if (!_paConnection.openConnection(_paHost, _paPort, _paUser, _paPassword, _paIsSSL))
		        {
		            versionString.setText("Unable to get connection to PA");
		            return false;
		        }
	        }
	        catch (Exception ex)
	        {
	            versionString.setText("Unable to get connection to PA");
	            return false;
	        }
        }

        int major = 0;
        int minor = 0;
        int debugLevel = 0;

        // A debug-level failure returns true at once, so the version and host list are not
        // fetched.
        try
        {
            // The agent's level passes through setDebugLevel, which clamps it into the combo's
            // range.
            debugLevel = _paConnection.getServerDebugLevel(_paHost, _paPort, _paUser, _paPassword);
            setDebugLevel(debugLevel);
        }
        catch (Exception ex)
        {
            versionString.setText("Unable to get version information from PA");
            return true;
        }

        try
        {
            Vector versionNumbers = _paConnection.getVersionNumbers(_paHost,
                _paPort, _paUser, _paPassword);
            // Only a two-element reply is used; for example [7, 71] shows V7 (71) and makes the
            // hosts panel editable, while [7, 70] shows V7 (70) and keeps it read-only. A reply of
            // another size leaves the label as it was and the panel read-only.
            if ( (versionNumbers != null) && (versionNumbers.size() == 2))
            {
                major = ( (Integer) versionNumbers.get(0)).intValue();
                minor = ( (Integer) versionNumbers.get(1)).intValue();
                versionString.setText("V" + major + " (" + minor + ")");
                
                // hosts are editable only from minor version 71 on
                hostsPanel.setEditable(minor >= 71);
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading versions keeps the hosts panel read-only and shows the
            // default version text.
            hostsPanel.setEditable(false);
            versionString.setText(DEFAULT_PA_VERSION);
        }

        try
        {
        	// The list alternates name and ID, so each pass reads two entries: [a, 1, b, 2]
        	// becomes the lines a : 1 and b : 2. An odd-length list throws on the last get, and
        	// the catch below leaves the text area with its previous contents.
        	Vector hostList = _paConnection.getHostList(_paHost,
        			_paPort, _paUser, _paPassword, 0);
        	String hostName = null;
        	String hostID = null;
        	int s = 0;
        	
        	String newListString = new String();
        	
        	while (s < hostList.size())
        	{
        		hostName = (String)hostList.get(s++);
        		hostID = (String)hostList.get(s++);
        		
        		newListString = newListString.concat(hostName + " : " + hostID + "\n");
        	}
        	
        	// The local hostList shadows the text-area field, so this. is needed to reach the
        	// JTextArea.
        	this.hostList.setText(newListString);
        }
        catch (Exception ex)
        {
        	
        }
        
        return true;
    }

    /**
     * Replaces the connection and credentials without touching pa or the SSL flag; later
     * debug-level and save requests use these values.
     */
    public void setConnectionDetails(paConnect apc, String host, String port,
                                     String username, String password)
    {
        _paConnection = apc;
        _paHost = host;
        _paPort = port;
        _paUser = username;
        _paPassword = password;
    }

    public ImageIcon getTabIcon()
    {
        return IconLib.loadImageIcon("resources/sabout.png");
    }

    /**
     * This routine retrieves the current debug level from the debug combo box.
     * The method returns a one based value starting from DEBUG, INFO, WARNING,
     * ERROR, FATAL (so 1, 2, 3, 4 &amp; 5 respectively).
     *
     * @return The one based mapped value of the currently selected combo box
     *         item.
     */
    private int getDebugLevel()
    {
        // With nothing selected the index is -1, which yields 0.
        return (debugLevelCombo.getSelectedIndex() + 1);
    }

    /**
     * This routine sets the selected item in the debug level combo box to that
     * specified by <code>debugLevel</code>.
     *
     * @param debugLevel A one based value for the debug level that gets
     * ranged between 1 and 5 (see getDebugLevel() for concrete mappings).
     */
    private void setDebugLevel(int debugLevel)
    {
        // Out-of-range values are clamped, so 0 becomes 1 (DEBUG) and 9 becomes 5 (FATAL), and
        // setSelectedIndex always gets an index from 0 to 4.
        if (debugLevel < 1)
        {
            debugLevel = 1;
        }

        if (debugLevel > 5)
        {
            debugLevel = 5;
        }

        debugLevelCombo.setSelectedIndex(debugLevel - 1);
    }

    /**
     * Sends the combo's current level to the agent; a failure only shows a message dialog, and the
     * combo keeps the new selection.
     */
    private void updateDebugLevel()
    {
        int selectedDebugLevel = getDebugLevel();
        try
        {
            _paConnection.setServerDebugLevel(_paHost,
                _paPort, _paUser,
                _paPassword, selectedDebugLevel);
        }
        catch (Exception ex)
        {
            ShowDialog.showMessage(null, "Error",
                "Failed to update debug level in PA");
        }
    }

    public static void main(String[] args)
    {}

    void updateDebugLevel_actionPerformed(ActionEvent e)
    {
        updateDebugLevel();
    }

    /**
     * This routine is used for stopping the agent. It works by asking the user
     * for their choice as to whether the PA be shutdown with or without the
     * processes that it's manageing quit too.
     */
    static void stopPA(paConnect _paConnection, PA s)
    {
        try
        {
            Object options[] =
                {
                    "Stop PA and leave processes running",
                "Stop PA and stop all managed processes"};

            String selectedOption =
                (String) ShowDialog.getOneFromMany(null,
                "Process Agent Shutdown Option",
                "Please select an option for stopping the Process Agent",
                options,
                JOptionPane.INFORMATION_MESSAGE);

            // A null choice means the dialog was dismissed, so no stop request is sent.
            if (selectedOption == null)
            {
                return;
            }
            else if (selectedOption.compareToIgnoreCase( ( (String) options[0]))
                     == 0)
            {
                // The first option, matched ignoring case, sends mode 1; any other choice sends
                // mode 0.
                _paConnection.stopProcessAgent(s.getHost().getName(),
                                               s.getPort() + "",
                                               s.getLoginUserName(),
                                               s.getLoginPassword(), 1);
            }
            else
            {
                _paConnection.stopProcessAgent(s.getHost().getName(),
                                               s.getPort() + "",
                                               s.getLoginUserName(),
                                               s.getLoginPassword(), 0);
            }

            // The audit entry is written after the stop request, and only when the PA still
            // reports unsaved changes.
            if (s.saveNeeded())
                ConfigurationContext.getLogger().logAudit(400, s.getLoginUserName(), "PA (" + s.getHost().getName() + ":" + s.getPort() + ")", "PA was shutdown when it's configuration was not saved");

        }
        catch (Exception ex)
        {
            // Failures, including a failed stop request, are logged at level 200 under the
            // CurrentServicesEditor tag; the user sees no dialog.
            ConfigurationContext.getLogger().logSystem(200, "CurrentServicesEditor::stopPAButton_actionPerformed", ex.getMessage());
        }
    }

    void stopPAButton_actionPerformed(ActionEvent e)
    {
        // Passes the stored pa, so the stop request uses that PA's own host, port and login rather
        // than the fields set by setConnectionDetails.
        stopPA(_paConnection, pa);
    }

    /**
     * A zero result from writeConfig means the file was written; any other value shows an error
     * dialog. SQL failures get a database error dialog, while other exceptions are only logged at
     * level 200.
     */
    void saveConfigButton_actionPerformed(ActionEvent e)
    {
        try
        {
            int result = _paConnection.writeConfig(_paHost,
                _paPort, _paUser, _paPassword);

            if (result != 0)
            {
                ShowDialog.showError(null, "Process Agent Error",
                    "Failed to write configuration file");
            }
            else
            {
                ShowDialog.showMessage(null, "Success",
                    "Configuration file successfully written");
            }
        }
        catch (SQLException se)
        {
            DBInteractor.showSQLError(
                    "Failed to save the PA configuration to the configuration file.\nThis may be due to file permission restrictions or using an unsupported version of nco_pad.",
                    "CurrentServicesEditor::saveConfigButton_actionPerformed", se);
        }
        catch (Exception ex)
        {
            ConfigurationContext.getLogger().logSystem(200,
                "CurrentServicesEditor::saveConfigButton_actionPerformed", ex.getMessage());
        }
    }

    /**
     * jPanel5 uses absolute positioning, so each child carries fixed bounds inside a 370 by 330
     * area shown through a scroll pane that fills the centre. The stop and save buttons go on a
     * non-floating toolbar that is not added to the panel itself but handed to setUplinkToolBar.
     */
    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        this.setLayout(borderLayout3);
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setMinimumSize(new Dimension(370, 330));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(370, 330));
        jPanel5.setLayout(null);
        this.setLeftColor(SystemColor.controlLtHighlight);
        this.setSolidFill(true);
        this.setMinimumSize(new Dimension(400, 340));
        this.setPreferredSize(new Dimension(400, 340));
        stopPAButton.setMaximumSize(new Dimension(28, 28));
        stopPAButton.setMinimumSize(new Dimension(28, 28));
        stopPAButton.setPreferredSize(new Dimension(28, 28));
        stopPAButton.setIcon(stopPAIcon);
        stopPAButton.setText("");
        stopPAButton.setOpaque(false);
        stopPAButton.setToolTipText("Stops the Process Agent");
        stopPAButton.setFocusPainted(false);
        stopPAButton.setBorderPainted(false);
        stopPAButton.setVerticalAlignment(SwingConstants.TOP);
        stopPAButton.setVerticalTextPosition(SwingConstants.CENTER);
        stopPAButton.addActionListener(new
                                       PAStatusInfoPanel_stopPAButton_actionAdapter(this));
        stopPAButton.setHorizontalTextPosition(SwingConstants.CENTER);
        stopPAButton.setMargin(new Insets(0, 0, 0, 0));
        saveConfigButton.setMaximumSize(new Dimension(28, 28));
        saveConfigButton.setMinimumSize(new Dimension(28, 28));
        saveConfigButton.setPreferredSize(new Dimension(28, 28));
        saveConfigButton.setIcon(saveConfigIcon);
        saveConfigButton.setText("");
        saveConfigButton.setOpaque(false);
        saveConfigButton.setToolTipText(
            "Save the Process Agent configuration");
        saveConfigButton.setFocusPainted(false);
        saveConfigButton.setBorderPainted(false);
        saveConfigButton.setVerticalAlignment(SwingConstants.TOP);
        saveConfigButton.setVerticalTextPosition(SwingConstants.CENTER);
        saveConfigButton.addActionListener(new
            PAStatusInfoPanel_saveConfigButton_actionAdapter(this));
        saveConfigButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveConfigButton.setMargin(new Insets(0, 0, 0, 0));
        versionString.setHorizontalAlignment(SwingConstants.LEFT);
        versionString.setHorizontalTextPosition(SwingConstants.TRAILING);
        versionString.setText("Unknown");
        versionString.setBounds(new Rectangle(48, 27, 176, 20));
        debugLevelCombo.setBounds(new Rectangle(46, 26, 192, 23));
        debugLevelCombo.addItem("DEBUG");
        debugLevelCombo.addItem("INFO");
        debugLevelCombo.addItem("WARNING");
        debugLevelCombo.addItem("ERROR");
        debugLevelCombo.addItem("FATAL");
        jPanel1.setBorder(titledBorder1);
        jPanel1.setOpaque(false);
        jPanel1.setBounds(new Rectangle(21, 13, 333, 71));
        jPanel1.setLayout(null);
        titledBorder1.setTitle("Version");
        jPanel2.setBorder(titledBorder2);
        jPanel2.setOpaque(false);
        jPanel2.setBounds(new Rectangle(21, 99, 333, 71));
        jPanel2.setLayout(null);
        titledBorder2.setTitle("Debug Level");
        titledBorder3.setTitle("Defined Hosts");
        updateDebugLevel.setBounds(new Rectangle(270, 23, 28, 27));
        updateDebugLevel.setOpaque(false);
        updateDebugLevel.setToolTipText("Set debug level on the Process Agent");
        updateDebugLevel.setIcon(applyDebugLevelIcon);
        updateDebugLevel.addActionListener(new
                                           PAStatusInfoPanel_updateDebugLevel_actionAdapter(this));
        hostList.setBorder(null);
        hostList.setOpaque(false);
        hostList.setToolTipText("List of hosts that the Process Agent is aware of");
        hostList.setEditable(false);
        hostsPanel.setBorder(titledBorder4);
        hostsPanel.setOpaque(false);
        hostsPanel.setBounds(new Rectangle(22, 179, 330, 141));
        jScrollPane2.setAutoscrolls(true);
        jScrollPane2.setBorder(null);
        jScrollPane2.setMinimumSize(new Dimension(1, 1));
        jScrollPane2.setOpaque(true);
        jScrollPane2.setPreferredSize(new Dimension(100, 100));
        jPanel3.setLayout(gridLayout1);
        jPanel3.setBorder(null);
        jPanel3.setMinimumSize(new Dimension(1, 1));
        jPanel3.setPreferredSize(new Dimension(200, 200));
        jPanel3.setRequestFocusEnabled(true);
        // The hosts panel's border title is built from the shared Strings label for process
        // agents.
        titledBorder4.setTitle("Related " + Strings.ProcessAgents);
        this.add(jPanel6, BorderLayout.NORTH);
        jPanel5.add(jPanel1, null);
        jPanel1.add(versionString, null);
        jPanel5.add(jPanel2, null);
        jPanel2.add(debugLevelCombo, null);
        jPanel2.add(updateDebugLevel, null);
        jPanel5.add(hostsPanel, null);
        this.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jScrollPane2, null);
        jScrollPane2.getViewport().add(jPanel5, null);
        toolBar.setOpaque(false);
        toolBar.setFloatable(false);
        toolBar.add(stopPAButton, null);
        toolBar.add(saveConfigButton, null);

        this.setUplinkToolBar(toolBar);
    }
}


/**
 * Forwards save-button clicks to the panel's saveConfigButton_actionPerformed handler.
 */
class PAStatusInfoPanel_saveConfigButton_actionAdapter
    implements java.awt.event.ActionListener
{
    /**
     * Panel that receives the click; set once in the constructor.
     */
    PAStatusInfoPanel adaptee;

    PAStatusInfoPanel_saveConfigButton_actionAdapter(PAStatusInfoPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.saveConfigButton_actionPerformed(e);
    }
}


/**
 * Forwards stop-button clicks to the panel's stopPAButton_actionPerformed handler.
 */
class PAStatusInfoPanel_stopPAButton_actionAdapter
    implements java.awt.event.ActionListener
{
    PAStatusInfoPanel adaptee;

    PAStatusInfoPanel_stopPAButton_actionAdapter(PAStatusInfoPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.stopPAButton_actionPerformed(e);
    }
}


/**
 * Forwards clicks on the apply-debug-level button to the panel's updateDebugLevel_actionPerformed
 * handler.
 */
class PAStatusInfoPanel_updateDebugLevel_actionAdapter
    implements java.awt.event.ActionListener
{
    PAStatusInfoPanel adaptee;

    PAStatusInfoPanel_updateDebugLevel_actionAdapter(PAStatusInfoPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.updateDebugLevel_actionPerformed(e);
    }
}
