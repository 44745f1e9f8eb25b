/*
 * Hosts a process-agent editor made of two sub-editors, a status editor and an info panel. They
 * are listed in a tabbed browser on the left of a split pane, with a card panel on the right and a
 * status bar below. configureObject is the entry point: it records the BasicPA, writes a session
 * line to the status bar, configures the info panel and, only if that succeeds, the status editor,
 * then reselects the tab the user last chose. That tab name is read from user preferences in the
 * constructor and rewritten whenever dataChanged reports a sub-editor, so the choice persists
 * across sessions. Toolbar uplinking keeps the previous and current MDIUplink so a replaced
 * uplinker can be deactivated, and disconnect offers to save unsaved configuration before the
 * panel closes.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicPA;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.Strings;
import com.velvedex.swing.EditorShownEvent;
import com.velvedex.swing.EditorShownListener;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmTabbedBrowser;
import com.velvedex.swing.JmToggleButton;
import com.velvedex.swing.MdiUplinkManager;
import com.velvedex.swing.MdiUplinkable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class PAAdminPanel
    extends DefaultEditor implements OverseeingEditor, EditorShownListener, MDIUplink
{
    String fileName = "com.velvedex.centralconfig.editors.PAAdminPanel";

    /**
     * Tab label to reselect after configuration; empty until the constructor loads it from
     * preferences, and compared ignoring case by activateLastButton.
     */
    String lastSelectedButton = "";

    CurrentServicesEditor statusPanel = new CurrentServicesEditor();

    PAStatusInfoPanel paInfoPanel = new PAStatusInfoPanel();

    /**
     * Returned by both isOn and isUplinking; starts true, so the panel uplinks unless setOff or
     * setUplinking(false) is called.
     */
    boolean linkingActivated = true;

    /**
     * The uplinker that last contributed toolbar items; deactivate compares it with
     * currentUplinker by equals so one object held in both fields is not deactivated twice.
     */
    MDIUplink lastUplinker = null;
    MDIUplink currentUplinker = null;
    JmHeaderPanel mainTitleLabel;
    /**
     * Receives the Status and Info tabs in jbInit; activateLastButton walks its buttons to restore
     * the saved choice.
     */
    JmTabbedBrowser tabbedBrowser = new JmTabbedBrowser(RepositoryAdminPanel.class.getName(),this);
    JScrollPane tabbedBrowserScroll = new JScrollPane(tabbedBrowser,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    /**
     * Right-hand area of the split pane whose single child is swapped by showSubEditor; lastPanel
     * remembers that child.
     */
    JPanel cardPanel = new JPanel();
    JPanel lastPanel = null;

    JSplitPane jSplitPane1 = new JSplitPane();
    JLabel statusBar = new JLabel();

    /**
     * Deactivates the previous uplinker only when it differs from the current one, then the
     * current one, so an uplinker held in both fields gets exactly one deactivate call.
     */
    public void deactivate()
    {
        if (lastUplinker != null)
        {
            if (!lastUplinker.equals(currentUplinker))
                lastUplinker.deactivate();
        }

        if (currentUplinker != null)
        {
            currentUplinker.deactivate();
        }
    }

    public void setOn()
    {
        setUplinking(true);
    }

    public void setOff()
    {
        setUplinking(false);
    }

    public boolean isOn()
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
        JPanel sel = null;
        if ( (sel != null) && (sel instanceof MDIUplink))
        {
            currentUplinker = (MDIUplink) sel;
            if (lastUplinker != null)
            {
                if (!lastUplinker.equals(currentUplinker))
                    lastUplinker.deactivate();
            }

            if (currentUplinker.isUplinking())
                currentUplinker.uplinkToolBar(bar);
            lastUplinker = currentUplinker;
        }
        else
        {
            if (lastUplinker != null)
            {
                lastUplinker.deactivate();
                lastUplinker = null;
                currentUplinker = null;
            }
        }
    }

    /**
     * Asks to save only when a PA is set and reports unsaved changes; a yes answer runs the status
     * editor's save action, but only while its save button is enabled. A failing save is logged at
     * level 300 and true is still returned, so the close goes ahead whatever the answer or
     * outcome.
     */
    public boolean disconnect()
    {
        if (getPA() != null)
            if (getPA().saveNeeded())
         if (ShowDialog.askYesNo(null,"Confirmation Required","Save configuration changes made to "+
			getPA().getName()+"?"))
             try
             {
                 if (statusPanel.saveConfigButton.isEnabled())
                     statusPanel.saveConfigButton_actionPerformed(null);

             }
             catch (Exception ex)
             {
                 ConfigurationContext.getLogger().logSystem(300, "PAAdminPanel","disconnect: " + ex.toString());
             }

        return true;
    }

    public void uplinkMenus(JMenuBar bar)
    {
        JPanel sel = null;
        if ( (sel != null) && (sel instanceof MDIUplink))
        {
            currentUplinker = (MDIUplink) sel;
            if (currentUplinker.isUplinking())
            {
                currentUplinker.uplinkMenus(bar);
            }
        }
    }

    public boolean isUplinking()
    {
        return linkingActivated;
    }

    /**
     * Re-applies uplinking against the application toolbar; panelHidden calls this.
     */
    private void tryUplinking()
    {
        uplinkToolBar(ConfigurationContext.getMenuProvider().getToolbar());
    }

    public String getTitle()
    {
        return getTabLabel();
    }

    /**
     * jbInit builds the components before the saved tab name is read, and any exception is printed
     * rather than thrown, so construction itself never fails.
     */
    public PAAdminPanel()
    {
        try
        {
            loadResources();
            setDisplayMode(1);
            installPanels();

            jbInit();

            // Falls back to Status, the label of the first tab added in jbInit, when no preference
            // is stored.
            lastSelectedButton = Lib.getUserAttributeString("ui.preferences",
                "last.selected.nco_rma.panel", "Status");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Selects and fires every tab button whose text equals lastSelectedButton ignoring case; if
     * none matches, no tab is selected.
     */
    void activateLastButton()
    {
        Enumeration buttons = tabbedBrowser.getButtons();
        JmToggleButton b;
        while (buttons.hasMoreElements())
        {
            b = (JmToggleButton) buttons.nextElement();
            if (b.getText().equalsIgnoreCase(lastSelectedButton))
            {
                b.setSelected(true);
                b.fire();
            }
        }
    }

    public String getTabLabel()
    {
        return Strings.ProcessAgent;
    }

    public static void main(String[] args)
    {
        com.velvedex.centralconfig.ConfigurationContext.initialize();
        ConfigurationContext.showTheUser(new PAAdminPanel(), "aa");
    }

    public String initialise(boolean autoLogin)
    {
        return statusPanel.initialise(autoLogin);
    }

    public void setStatusBar(String note)
    {
    }

    public void updateTables()
    {
            statusPanel.refresh();
    }

    public boolean isConnectionLost()
    {
        return statusPanel.isConnectionLost();
    }

    public boolean closeConnection()
    {
        return statusPanel.closeConnection();
    }

    /**
     * For a BasicPA the status bar gets text such as Session on hostA port [4200] as admin; other
     * objects skip that step but are still passed to both sub-editors. If the info panel returns
     * false a login-failure dialog is shown, while a false result from the status editor returns
     * false silently. Only full success restores the last tab.
     */
    public boolean configureObject(Object o)
    {
        if (o instanceof BasicPA)
        {
            pa = (BasicPA) o;

            String statusString =
                "Session on " + pa.getHost().getName() + " " + "port [" + pa.getPort() + "] " + "as " +
                pa.getLoginUserName();
            statusBar.setText(statusString);
        }

        boolean b = paInfoPanel.configureObject(o);


        if (b)
        {
            b = statusPanel.configureObject(o);

            if (b)
            {
                activateLastButton();
                return true;
            }
        }
        else
            ShowDialog.showError(null,"Login failure","Unable to log into the given "+
	        Strings.ProcessAgent+" with the supplied username and password");

        return false;
    }

    /**
     * comp must be both a DefaultEditor and an MdiUplinkable, or the casts throw
     * ClassCastException. The uplink manager is cleared before this panel adopts comp's toolbar
     * and then made active with comp; revalidate and the parent repaint make the swap visible.
     */
    public void showSubEditor(JPanel comp)
    {
        cardPanel.invalidate();
        // removeAll is skipped on the first call, when no sub-editor has been added yet.
        if (lastPanel != null)
            cardPanel.removeAll();
        lastPanel = comp;
        cardPanel.add(comp, BorderLayout.CENTER);
        DefaultEditor e = (DefaultEditor) comp;
        e.getTabLabel();
        e.configureObject(pa);
        MdiUplinkManager.getInstance().setActive((MdiUplinkable) null);
        setUplinkToolBar( ( (MdiUplinkable) comp).getUplinkToolBar());

        MdiUplinkManager.getInstance().setActive( (MdiUplinkable) comp);

        cardPanel.revalidate();
        cardPanel.getParent().repaint();
    }

    public void loadResources()
    {}

    private void installPanels()
    {
    }

    private String getPanelFileName()
    {
        return fileName;
    }

    /**
     * Unwraps the node's user object and delegates to configureObject(Object).
     */
    public boolean configureObject(JmDraggableNode n)
    {
        return configureObject(n.getUserObject());
    }

    /**
     * Stores the source editor's tab label as the preferred tab, in memory and under the personal
     * ui.preferences attribute, then reconfigures that editor with the current PA.
     */
    public void dataChanged(EditorShownEvent e)
    {
        if (e.getSource() instanceof DefaultEditor)
        {
            lastSelectedButton = ( (DefaultEditor) e.getSource()).getTabLabel();
            Lib.setPersonalAttributeString("ui.preferences",
                "last.selected.nco_rma.panel", lastSelectedButton);
            ( (DefaultEditor) e.getSource()).configureObject(pa);
        }
    }

    /**
     * Reconfigures a shown sub-editor with the current PA; unlike dataChanged it does not record
     * the tab label.
     */
    public void panelShown(EditorShownEvent e)
    {
        if (e.getSource() instanceof DefaultEditor)
        {
            String title = ( (DefaultEditor) e.getSource()).getTabLabel();
            ( (DefaultEditor) e.getSource()).configureObject(pa);
        }
    }

    /**
     * Re-runs toolbar uplinking whenever a sub-editor is hidden.
     */
    public void panelHidden(EditorShownEvent e)
    {
        tryUplinking();
    }

    void cardPanel_componentAdded(ContainerEvent e)
    {

    }

    /**
     * The header is built and styled but kept hidden. The split divider starts at the tab
     * browser's preferred width plus 20 pixels, set as both current and last location, so the left
     * side is just wide enough for the tabs.
     */
    private void jbInit() throws Exception
    {
      mainTitleLabel = new JmHeaderPanel(" Configuration", "Use this editor to make changes to the PA settings", "resources/stpa.png");
        mainTitleLabel.setVisible(false);

        mainTitleLabel.setLeftColor(Color.white);
        mainTitleLabel.setRightColor(Color.white);
        mainTitleLabel.setRounded(true);
        mainTitleLabel.setShaded(true);
        mainTitleLabel.setSolidFill(true);

        mainTitleLabel.setTabLabel("");

        statusBar.setBorder(null);
        statusBar.setText("jTextField1");
        tabbedBrowser.add("Status", "resources/stpa.png", statusPanel);
        tabbedBrowser.add("Info", "resources/sabout.png", paInfoPanel);
        cardPanel.setLayout(new BorderLayout());
        cardPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        // Routes container events on the card panel to cardPanel_componentAdded through the
        // adapter class.
        cardPanel.addContainerListener(new PAAdminPanel_cardPanel_containerAdapter(this));
        jSplitPane1.setLeftComponent(tabbedBrowserScroll);
        jSplitPane1.setRightComponent(cardPanel);
        jSplitPane1.setDividerLocation(tabbedBrowser.getPreferredSize().width +
                                       20);
        jSplitPane1.setLastDividerLocation(tabbedBrowser.getPreferredSize().
                                           width + 20);

        setSolidFill(true);
        this.setPreferredSize(new Dimension(700, 530));
        setLayout(new BorderLayout());
        add(mainTitleLabel, BorderLayout.NORTH);
        add(jSplitPane1, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);
    }
}
