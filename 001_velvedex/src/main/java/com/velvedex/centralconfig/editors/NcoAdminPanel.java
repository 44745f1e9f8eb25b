package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.objectserver.MetaData;
import com.velvedex.objectserver.ObjectServerConnect;
import com.velvedex.swing.EditorShownEvent;
import com.velvedex.swing.EditorShownListener;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmTabbedBrowser;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.JmToggleButton;
import com.velvedex.swing.MdiUplinkManager;
import com.velvedex.swing.MdiUplinkable;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Administration of one object server session, built like the process agent's (PAAdminPanel): a
 * tabbed browser on the left lists the server's editors (databases, users, groups, service access,
 * triggers, trigger groups, procedures, prompts, classes, channels and the channel summary) and a
 * card panel on the right shows the chosen one, configured with the server. Below the browser, the
 * SQL templates build a select or a service update, which this panel runs on the server. The last
 * chosen editor is kept under "ui.preferences" and chosen again after a successful
 * configureObject.
 */
public class NcoAdminPanel
    extends DefaultEditor implements OverseeingEditor, EditorShownListener, MDIUplink
{
    /** Servers before this major version are not supported. */
    static final int EARLIEST_SUPPORTED_MAJOR_VERSION = 7;

    static final String LAST_PANEL_ATTRIBUTE = "last.selected.nco_os.panel";

    String lastSelectedButton = "";

    DatabasesEditorPanel databasesPanel = new DatabasesEditorPanel();
    UsersPanel usersPanel = new UsersPanel();
    GroupsPanel groupsPanel = new GroupsPanel();
    ServiceAccessPanel serviceAccessPanel = new ServiceAccessPanel();
    TriggersEditor triggersEditor = new TriggersEditor();
    TriggerGroupsEditor triggerGroupsEditor = new TriggerGroupsEditor();
    ProceduresEditor proceduresEditor = new ProceduresEditor();
    PromptsEditor promptsEditor = new PromptsEditor();
    ClassesEditor classesEditor = new ClassesEditor();
    ChannelsEditor channelsEditor = new ChannelsEditor();
    ChannelSummaryEditor channelSummaryEditor = new ChannelSummaryEditor();

    /** page -> the label of its button */
    Hashtable pageLabels = new Hashtable();
    DefaultEditor currentPage = null;
    boolean agentsInstalled = false;
    boolean linkingActivated = true;
    JmDraggableNode osNode = null;

    JmTabbedBrowser tabbedBrowser = new JmTabbedBrowser(NcoAdminPanel.class.getName(), this);
    JScrollPane tabbedBrowserScroll = new JScrollPane(tabbedBrowser,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    JButton selectTemplateButton = new JButton("Select...");
    JButton serviceTemplateButton = new JButton("Service...");
    JPanel cardPanel = new JPanel();
    JSplitPane jSplitPane1 = new JSplitPane();
    JLabel statusBar = new JLabel();

    /**
     * The saved editor name is read after jbInit, whose buttons activateLastButton searches. A
     * failure is printed, and the panel can end up partly built.
     */
    public NcoAdminPanel()
    {
        try
        {
            setDisplayMode(1);
            jbInit();

            lastSelectedButton = Lib.getUserAttributeString("ui.preferences",
                LAST_PANEL_ATTRIBUTE, "Databases");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Logs in to the server and reads its version. A failed login throws, so the caller can tell
     * it from a server of the wrong version, for which this returns false.
     */
    public static boolean isOSCompatible(BasicOS os) throws SQLException
    {
        Connection conn = os.getConnection();
        if (conn == null)
            throw new SQLException("Failed to log in to " + os.getName() + " as " + os.getLoginUserName());

        return MetaData.getOSVersion(conn) >= EARLIEST_SUPPORTED_MAJOR_VERSION;
    }

    public String getTabLabel()
    {
        return Strings.ObjectServer;
    }

    public String getTitle()
    {
        return getTabLabel();
    }

    /**
     * Takes a BasicOS and logs in to it; false when that fails. On success the server becomes the
     * current object server (the editors read their connection from it), this panel is told when
     * the connection dies, and the last chosen editor is shown. The status bar reads, for example,
     * "Session on hostA port [4100] as root".
     */
    public boolean configureObject(Object o)
    {
        if (!(o instanceof BasicOS))
            return false;

        BasicOS bos = (BasicOS) o;
        super.configureObject(bos);
        statusBar.setText("Session on " + bos.getHost().getName() + " port [" + bos.getPort() + "] as "
                          + bos.getLoginUserName());

        Connection conn;
        try
        {
            conn = bos.getConnection();
        }
        catch (SQLException ex)
        {
            conn = null;
        }
        if (conn == null)
            return false;

        osNode = new JmDraggableNode(bos);
        osNode.objectType = bos.getType();
        ConfigurationContext.setCurrentObjectServerNode(osNode);
        ObjectServerConnect.getManager().registerWithConnection(this, conn);

        if (currentPage != null)
            loadPage(currentPage);
        else
            activateLastButton();
        return true;
    }

    public boolean configureObject(JmDraggableNode n)
    {
        return configureObject(n.getUserObject());
    }

    /**
     * Button labels match without regard to case or surrounding blanks; nothing is chosen when
     * none matches.
     */
    void activateLastButton()
    {
        Enumeration buttons = tabbedBrowser.getButtons();
        while (buttons.hasMoreElements())
        {
            JmToggleButton b = (JmToggleButton) buttons.nextElement();
            if (b.getText().trim().equalsIgnoreCase(lastSelectedButton.trim()))
            {
                b.setSelected(true);
                b.fire();
                return;
            }
        }
    }

    /**
     * Configures the editor with the server and loads its data; the editors that do not load when
     * configured are told to here.
     */
    void loadPage(DefaultEditor page)
    {
        if (osNode != null)
            ConfigurationContext.setCurrentObjectServerNode(osNode);

        page.configureObject(os);

        if (page == databasesPanel)
            databasesPanel.download();
        else if (page == groupsPanel)
            groupsPanel.download();
        else if (page == serviceAccessPanel)
        {
            serviceAccessPanel.jPanel1.configureObject(os);
            serviceAccessPanel.jPanel1.download();
            if (!agentsInstalled)
            {
                serviceAccessPanel.installAgents();
                agentsInstalled = true;
            }
        }
    }

    /**
     * The page must be one of this panel's editors. Its tool bar becomes the active uplinked one.
     */
    public void showSubEditor(JPanel comp)
    {
        cardPanel.invalidate();
        cardPanel.removeAll();
        cardPanel.add(comp, BorderLayout.CENTER);
        currentPage = (DefaultEditor) comp;

        try
        {
            loadPage(currentPage);
        }
        catch (Exception ex)
        {
            ConfigurationContext.getLogger().logSystem("NcoAdminPanel.showSubEditor", ex);
        }

        MdiUplinkManager.getInstance().setActive((MdiUplinkable) null);
        setUplinkToolBar(currentPage.getUplinkToolBar());
        MdiUplinkManager.getInstance().setActive(currentPage);

        cardPanel.revalidate();
        cardPanel.repaint();
    }

    /**
     * Remembers the chosen editor, so the next NcoAdminPanel chooses it again.
     */
    public void dataChanged(EditorShownEvent e)
    {
        String label = (String) pageLabels.get(e.getSource());
        if (label != null)
        {
            lastSelectedButton = label;
            Lib.setPersonalAttributeString("ui.preferences", LAST_PANEL_ATTRIBUTE, label);
        }
    }

    public void panelShown(EditorShownEvent e)
    {
        if (e.getSource() instanceof DefaultEditor)
            loadPage((DefaultEditor) e.getSource());
    }

    /**
     * Runs the statements the SQL templates raise (event 16): a query's rows are shown in a table
     * of their own.
     */
    public void editorEventFired(JmEditorEvent e)
    {
        if (e.id != 16 || !(e.arg instanceof String))
            return;

        String sql = (String) e.arg;
        ResultSet rs = null;
        try
        {
            ConfigurationContext.showWorking(true);
            rs = DBInteractor.executeQuery(os.getConnection(), sql);
            if (rs == null)
            {
                ShowDialog.showMessage(ConfigurationContext.getApplicationFrame(), "SQL",
                                       "The statement ran on the " + Strings.ObjectServer + ".");
                return;
            }

            ResultSetMetaData md = rs.getMetaData();
            Vector headers = new Vector();
            for (int i = 1; i <= md.getColumnCount(); i++)
                headers.add(new ColumnData(md.getColumnLabel(i), 100, SwingConstants.LEFT, false));
            Vector rows = new Vector();
            while (rs.next())
            {
                Vector row = new Vector();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.add(rs.getObject(i));
                rows.add(row);
            }
            ConfigurationContext.showTheUser(new JmTable(sql, headers, rows), sql, 2);
        }
        catch (SQLException ex)
        {
            DBInteractor.showSQLError("Failed to run SQL on the " + Strings.ObjectServer + ":",
                                      "NcoAdminPanel.editorEventFired", ex);
        }
        finally
        {
            DBInteractor.closeResultSet(rs);
            ConfigurationContext.showWorking(false);
        }
    }

    void selectTemplateButton_actionPerformed(ActionEvent e)
    {
        TemplatesSelectionPanel panel = new TemplatesSelectionPanel(os.getMetaData());
        panel.setEditingExistingObject(true);
        showTemplate(panel);
    }

    void serviceTemplateButton_actionPerformed(ActionEvent e)
    {
        ConfigurationContext.setCurrentObjectServerNode(osNode);
        showTemplate(new TemplatesServicePanel());
    }

    private void showTemplate(DefaultEditor panel)
    {
        panel.configureObject(os);
        panel.addJmEditorEventListener(this);
        ConfigurationContext.showTheUser(panel, panel.getTabLabel(), 8, false);
    }

    /**
     * The editors drop their data objects; the next refresh builds them on the new connection.
     */
    public boolean reconnect()
    {
        super.reconnect();
        Enumeration pages = pageLabels.keys();
        while (pages.hasMoreElements())
            ((DefaultEditor) pages.nextElement()).reconnect();
        serviceAccessPanel.jPanel1.reconnect();
        return true;
    }

    public boolean refresh()
    {
        if (currentPage != null)
            loadPage(currentPage);
        return true;
    }

    /**
     * Stops the editors and forgets the connection, which is opened afresh next time. With close
     * set, the window holding this panel is closed too, as when the connection has died.
     */
    public void terminate(boolean close)
    {
        Enumeration pages = pageLabels.keys();
        while (pages.hasMoreElements())
            ((DefaultEditor) pages.nextElement()).terminate();
        terminate();

        ObjectServerConnect.getManager().unregisterWithConnection(this);
        if (os != null)
            os.resetConnection();
        if (close)
            ConfigurationContext.panelDisposeParent(this);
    }

    /**
     * Called when the user closes the panel's frame; never refuses.
     */
    public boolean disconnect()
    {
        terminate(false);
        return true;
    }

    // MDIUplink: the chosen editor's uplinking

    public void deactivate()
    {
        if (currentPage instanceof MDIUplink)
            ((MDIUplink) currentPage).deactivate();
    }

    public boolean isUplinking()
    {
        return linkingActivated;
    }

    public void setUplinking(boolean linkingActivated)
    {
        this.linkingActivated = linkingActivated;
    }

    public void uplinkHelp()
    {
    }

    public void uplinkToolBar(JToolBar bar)
    {
        if (linkingActivated && currentPage instanceof MDIUplink)
            ((MDIUplink) currentPage).uplinkToolBar(bar);
    }

    public void uplinkMenus(JMenuBar bar)
    {
        if (linkingActivated && currentPage instanceof MDIUplink)
            ((MDIUplink) currentPage).uplinkMenus(bar);
    }

    private void addPage(String label, String icon, DefaultEditor page)
    {
        pageLabels.put(page, label);
        tabbedBrowser.add(label, icon, page);
    }

    private void jbInit() throws Exception
    {
        addPage("Databases", "resources/ctnewdb.gif", databasesPanel);
        addPage("Users", "resources/scusert.png", usersPanel);
        addPage("Groups", "resources/scusers.png", groupsPanel);
        addPage("Service Access", "resources/scusers.png", serviceAccessPanel);
        addPage("Triggers", "resources/snewtrigger1.png", triggersEditor);
        addPage("Trigger Groups", "resources/sctriggergrp.png", triggerGroupsEditor);
        addPage("Procedures", "resources/scproc.png", proceduresEditor);
        addPage("Prompts", "resources/scprompt.png", promptsEditor);
        addPage("Classes", "resources/snewclass.png", classesEditor);
        addPage("Channels", "resources/sfasttrack.png", channelsEditor);
        addPage("Channel Summary", "resources/sfasttrack.png", channelSummaryEditor);

        selectTemplateButton.setToolTipText("Build a select statement and run it or copy it");
        selectTemplateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectTemplateButton_actionPerformed(e);
            }
        });
        serviceTemplateButton.setToolTipText("Build a service update statement and run it or copy it");
        serviceTemplateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                serviceTemplateButton_actionPerformed(e);
            }
        });
        JPanel templatesPanel = new JPanel(new GridLayout(2, 1, 0, 2));
        templatesPanel.setBorder(BorderFactory.createTitledBorder("SQL"));
        templatesPanel.add(selectTemplateButton);
        templatesPanel.add(serviceTemplateButton);

        JPanel browserPanel = new JPanel(new BorderLayout());
        browserPanel.add(tabbedBrowserScroll, BorderLayout.CENTER);
        browserPanel.add(templatesPanel, BorderLayout.SOUTH);

        statusBar.setBorder(null);
        cardPanel.setLayout(new BorderLayout());
        cardPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        jSplitPane1.setLeftComponent(browserPanel);
        jSplitPane1.setRightComponent(cardPanel);
        // The divider sits 20 pixels past the browser's preferred width.
        jSplitPane1.setDividerLocation(tabbedBrowser.getPreferredSize().width + 20);

        setSolidFill(true);
        setPreferredSize(new Dimension(900, 600));
        setLayout(new BorderLayout());
        add(jSplitPane1, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);
    }
}
