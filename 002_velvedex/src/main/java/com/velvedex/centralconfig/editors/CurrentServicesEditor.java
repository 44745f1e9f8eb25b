/*
 * Shows a process agent's services and processes by opening a paConnect session in configureObject
 * and reading it in refresh(), which a toolbar button and a Swing Timer both trigger. The shared
 * state is _paConnection plus connectionLost: refresh() runs only when a connection exists and is
 * not lost, and any failed request sets the flag, which disables every button through setStatus
 * and syncButtons. Only configureObject clears the flag again, either directly or through
 * initialise(true). Four small adapter classes forward button clicks and timer ticks to the
 * package-private handlers.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.ProcessItem;
import com.velvedex.centralconfig.common.ServiceItem;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.centralconfig.wizards.pa.PAPasteWizardHelper;
import com.velvedex.common.pa.paConnect;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.common.repository.util.TypedHashtable;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * Status tab of a process agent's administration: the agent's services, in name order, with their
 * processes and the states the agent reports, read through paConnect. While the tab is shown the
 * table is read again every REFRESH_PERIOD milliseconds, until a request fails, which marks the
 * connection lost. Its refresh, copy, save-configuration and stop buttons live in the uplinked
 * toolbar; copy puts the agent on the clipboard for Edit > Paste onto another agent.
 */
public class CurrentServicesEditor
    extends DefaultEditor
{
    /**
     * 15000 ms, so the table is read again every 15 seconds while the tab is displayed.
     */
    static final int REFRESH_PERIOD = 15000;

    final ImageIcon refreshIcon = IconLib.getImageIcon("resources/refresh24.gif");
    final ImageIcon copyIcon = IconLib.getImageIcon("resources/copy24.gif");
    final ImageIcon saveConfigIcon = IconLib.getImageIcon("resources/save24.gif");
    final ImageIcon stopPAIcon = IconLib.getImageIcon("resources/stopPA.gif");
    JmHeaderPanel headerPanel = new JmHeaderPanel("PA Services", "", "resources/stpa.png");
    DefaultTableModel servicesModel = new DefaultTableModel(new Object[] {"Service",
        "Starts with PA", "Process", "Host", "Command", "State"}, 0)
    {
        // Returning false makes every cell read-only, so the table only displays what the agent
        // reports.
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    JTable servicesTable = new JTable(servicesModel);
    JScrollPane tableScroll = new JScrollPane(servicesTable);
    JLabel statusLabel = new JLabel();
    JToolBar toolBar = new JToolBar();
    JButton refreshButton = new JButton();
    JButton copyButton = new JButton();
    JButton saveConfigButton = new JButton();
    JButton stopPAButton = new JButton();
    /**
     * The timer reuses the refresh adapter, so each tick calls refresh(). It is created stopped
     * and only runs between addNotify and removeNotify.
     */
    Timer refreshTimer = new Timer(REFRESH_PERIOD, new CurrentServicesEditor_refreshButton_actionAdapter(this));

    /**
     * The credentials are kept because every paConnect request takes host, port, user and password
     * again.
     */
    paConnect _paConnection;
    String _paHost;
    String _paPort;
    String _paUser;
    String _paPassword;
    /**
     * Set by lostConnection and cleared only by configureObject; while it is true, refresh()
     * returns at once, so timer ticks make no requests.
     */
    boolean connectionLost = false;

    public CurrentServicesEditor()
    {
        try
        {
            jbInit();
            setTabLabel("Status");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * For a PA, logs in with its details; false when the agent refuses them or cannot be reached.
     * Then reads the services.
     */
    public boolean configureObject(Object o)
    {
        // A non-PA argument skips the login and only refreshes over whatever connection already
        // exists.
        if (o instanceof PA)
        {
            pa = (PA) o;
            _paHost = pa.getHost().getName();
            _paPort = pa.getPort() + "";
            _paUser = pa.getLoginUserName();
            _paPassword = pa.getLoginPassword();
            _paConnection = new paConnect();
            // Each call builds a new session and clears the lost flag, which is how a reconnect
            // starts from a clean state.
            connectionLost = false;
            try
            {
                if (!_paConnection.openConnection(_paHost, _paPort, _paUser, _paPassword, pa.isSsl()))
                {
                    // A false return means the agent refused the credentials. Nulling the
                    // connection makes syncButtons disable the toolbar; an exception instead means
                    // the agent could not be reached and marks the connection lost.
                    _paConnection = null;
                    setStatus("The " + Strings.ProcessAgent + " refused the user name and password");
                    return false;
                }
            }
            catch (Exception ex)
            {
                lostConnection(ex);
                return false;
            }
        }
        return refresh();
    }

    /**
     * Reads the services again once the panel is set up. With autoLogin a lost connection is
     * opened again first. Returns null, or why the services could not be read.
     */
    public String initialise(boolean autoLogin)
    {
        // Only a lost connection is retried. After the retry, the status label holds the refusal
        // or loss message that setStatus wrote, and that text is returned as the reason.
        if (autoLogin && connectionLost)
            configureObject(pa);
        if (_paConnection == null || connectionLost)
            return statusLabel.getText();
        return null;
    }

    /**
     * Reads the agent's services and their processes into the table. False when not connected or
     * when a request fails, which marks the connection lost.
     */
    public boolean refresh()
    {
        if (_paConnection == null || connectionLost)
            return false;
        try
        {
            HashMap services = _paConnection.getServiceListHashMap(_paHost, _paPort, _paUser, _paPassword);
            final Vector rows = new Vector();
            int processCount = 0;
            int running = 0;
            // Copying the keys into a TreeSet sorts them by natural order, which gives the table
            // its name order.
            Iterator names = new TreeSet(services.keySet()).iterator();
            while (names.hasNext())
            {
                ServiceItem si = (ServiceItem) services.get(names.next());
                // One request per service, so N services cost N+1 requests. A failure in any of
                // them aborts the whole refresh before the table is touched.
                Vector processes = _paConnection.getProcessesFromService(_paHost, _paPort,
                    _paUser, _paPassword, si.getServiceName());
                String starts = si.getServiceStart() ? "Yes" : "No";
                // A service without processes still gets one row, with blank process columns.
                if (processes.size() == 0)
                    rows.add(new Object[] {si.getServiceName(), starts, "", "", "", ""});
                for (int i = 0; i < processes.size(); i++)
                {
                    ProcessItem pi = (ProcessItem) processes.get(i);
                    // Only a service's first process row carries its name and start flag. For
                    // example, service "web" with two processes gives the rows "web, Yes, p1, ..."
                    // and ", , p2, ...".
                    rows.add(new Object[] {i == 0 ? si.getServiceName() : "",
                        i == 0 ? starts : "",
                        pi.getProcessName(), pi.getHost(), pi.getCommand(),
                        pi.isRunning() ? "Running" : "Stopped"});
                    if (pi.isRunning())
                        running++;
                }
                processCount += processes.size();
            }
            // For example, 3 services, 5 processes and 2 running give "3 services, 5 processes, 2
            // running (read <time>)".
            final String status = services.size() + " services, " + processCount + " processes, " +
                running + " running (read " + DateFormat.getTimeInstance().format(new Date()) + ")";
            // All requests finish before this point. The model is then cleared and refilled in a
            // single task on the event thread, so the table never shows a half-read state.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    servicesModel.setRowCount(0);
                    for (int i = 0; i < rows.size(); i++)
                        servicesModel.addRow((Object[]) rows.get(i));
                    setStatus(status);
                }
            });
            return true;
        }
        catch (Exception ex)
        {
            lostConnection(ex);
            return false;
        }
    }

    public boolean isConnectionLost()
    {
        return connectionLost;
    }

    /**
     * Stops refreshing and drops the connection.
     */
    public boolean closeConnection()
    {
        // connectionLost is left as it is; with the connection null, both refresh() and initialise
        // report not connected.
        refreshTimer.stop();
        _paConnection = null;
        syncButtons();
        return true;
    }

    public void syncButtons()
    {
        // All four buttons need a live connection, because each handler uses _paConnection.
        boolean connected = _paConnection != null && !connectionLost;
        refreshButton.setEnabled(connected);
        copyButton.setEnabled(connected);
        saveConfigButton.setEnabled(connected);
        stopPAButton.setEnabled(connected);
    }

    private void lostConnection(Exception ex)
    {
        // The timer keeps ticking after a loss, but refresh() now returns false without making a
        // request.
        connectionLost = true;
        setStatus("Lost the connection to the " + Strings.ProcessAgent + ": " + ex.getMessage());
        ConfigurationContext.getLogger().logSystem(300, "CurrentServicesEditor.refresh",
            _paHost + ":" + _paPort, ex.toString());
    }

    private void setStatus(String text)
    {
        statusLabel.setText(text);
        // Every status change re-syncs the buttons, which is how refusal and loss disable the
        // toolbar.
        syncButtons();
    }

    /**
     * Refreshes only while the tab is on screen.
     */
    public void addNotify()
    {
        super.addNotify();
        // Starting here and stopping in removeNotify ties polling to the panel being part of a
        // displayed hierarchy.
        refreshTimer.start();
    }

    public void removeNotify()
    {
        refreshTimer.stop();
        super.removeNotify();
    }

    void refreshButton_actionPerformed(ActionEvent e)
    {
        refresh();
    }

    /**
     * The clipboard entry PasteActionGoNoGo and PasteAction look for: this agent under SRC_PA.
     */
    void copyButton_actionPerformed(ActionEvent e)
    {
        TypedHashtable source = new TypedHashtable();
        // The agent is stored under SRC_PA inside a TypedHashtable, wrapped in a draggable node
        // with the subtype the paste side checks; this panel is registered as the clipboard owner.
        source.put(PAPasteWizardHelper.SRC_PA, pa);
        JmDraggableNode node = new JmDraggableNode(source);
        node.setSubType("PA_CLONE_MUPPET");
        ConfigurationContext.clipboard.setContents(node, this);
    }

    void stopPAButton_actionPerformed(ActionEvent e)
    {
        PAStatusInfoPanel.stopPA(_paConnection, pa);
        // Re-reading right after the stop shows the agent's new state; if the request fails, the
        // connection is marked lost.
        refresh();
    }

    /**
     * Has the agent write its configuration file; a written file clears the PA's unsaved-changes
     * mark.
     */
    void saveConfigButton_actionPerformed(ActionEvent e)
    {
        try
        {
            // Any non-zero result from writeConfig counts as failure and leaves the
            // unsaved-changes mark set.
            if (_paConnection.writeConfig(_paHost, _paPort, _paUser, _paPassword) != 0)
            {
                ShowDialog.showError(null, "Process Agent Error",
                    "Failed to write configuration file");
            }
            else
            {
                pa.setSaveNeeded(false);
                ShowDialog.showMessage(null, "Success",
                    "Configuration file successfully written");
            }
        }
        catch (SQLException se)
        {
            // An SQLException is shown as a save error without marking the connection lost; any
            // other exception is treated as a lost connection.
            DBInteractor.showSQLError(
                "Failed to save the PA configuration to the configuration file.\nThis may be due to file permission restrictions.",
                "CurrentServicesEditor::saveConfigButton_actionPerformed", se);
        }
        catch (Exception ex)
        {
            lostConnection(ex);
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());
        this.setLeftColor(SystemColor.controlLtHighlight);
        this.setSolidFill(true);
        this.setPreferredSize(new Dimension(400, 340));
        // Stretching the table to the viewport height fills the area below a short list with the
        // table's background.
        servicesTable.setFillsViewportHeight(true);
        refreshButton.setIcon(refreshIcon);
        refreshButton.setText("Refresh");
        refreshButton.setToolTipText("Read the services again from the Process Agent");
        refreshButton.addActionListener(new CurrentServicesEditor_refreshButton_actionAdapter(this));
        copyButton.setIcon(copyIcon);
        copyButton.setText("Copy");
        copyButton.setToolTipText("Copy the services, to paste them onto another Process Agent");
        copyButton.addActionListener(new CurrentServicesEditor_copyButton_actionAdapter(this));
        saveConfigButton.setIcon(saveConfigIcon);
        saveConfigButton.setText("Save");
        saveConfigButton.setToolTipText("Save the Process Agent configuration");
        saveConfigButton.addActionListener(new CurrentServicesEditor_saveConfigButton_actionAdapter(this));
        stopPAButton.setIcon(stopPAIcon);
        stopPAButton.setText("Stop");
        stopPAButton.setToolTipText("Stops the Process Agent");
        stopPAButton.addActionListener(new CurrentServicesEditor_stopPAButton_actionAdapter(this));
        toolBar.setOpaque(false);
        toolBar.setFloatable(false);
        toolBar.add(refreshButton, null);
        toolBar.add(copyButton, null);
        toolBar.add(saveConfigButton, null);
        toolBar.add(stopPAButton, null);
        this.add(headerPanel, BorderLayout.NORTH);
        this.add(tableScroll, BorderLayout.CENTER);
        this.add(statusLabel, BorderLayout.SOUTH);
        // No connection exists yet, so all buttons start disabled until configureObject succeeds.
        syncButtons();

        // The toolbar is registered for the PA editor to show instead of being added to this panel.
        this.setUplinkToolBar(toolBar);
    }
}


/**
 * Forwards clicks, and the refresh timer's ticks, to the panel's package-private handler. The
 * adapters below do the same for the copy, save and stop buttons.
 */
class CurrentServicesEditor_refreshButton_actionAdapter
    implements java.awt.event.ActionListener
{
    /**
     * The panel creates two of these, one for the button and one for the timer, and both call the
     * same handler.
     */
    CurrentServicesEditor adaptee;

    CurrentServicesEditor_refreshButton_actionAdapter(CurrentServicesEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.refreshButton_actionPerformed(e);
    }
}


class CurrentServicesEditor_copyButton_actionAdapter
    implements java.awt.event.ActionListener
{
    CurrentServicesEditor adaptee;

    CurrentServicesEditor_copyButton_actionAdapter(CurrentServicesEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.copyButton_actionPerformed(e);
    }
}


class CurrentServicesEditor_saveConfigButton_actionAdapter
    implements java.awt.event.ActionListener
{
    CurrentServicesEditor adaptee;

    CurrentServicesEditor_saveConfigButton_actionAdapter(CurrentServicesEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.saveConfigButton_actionPerformed(e);
    }
}


class CurrentServicesEditor_stopPAButton_actionAdapter
    implements java.awt.event.ActionListener
{
    CurrentServicesEditor adaptee;

    CurrentServicesEditor_stopPAButton_actionAdapter(CurrentServicesEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.stopPAButton_actionPerformed(e);
    }
}
