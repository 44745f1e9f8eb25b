/*
 * A tab pane with its tabs at the bottom that calls deactivate on every child that is an MDIUplink
 * and is uplinking before removing it, whichever remove method is used. addPanel adds a JmPanel
 * under its tab label, selects it, and links an uplinking MDIUplink to the toolbar from
 * ConfigurationContext's menu provider.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.DispatchingPanel;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.common.repository.util.Lib;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class JmTabbedPanel
    extends JTabbedPane
    implements DispatchingPanel {
    TitledBorder titledBorder1 = new TitledBorder("");

    private void installEditors() {}

    public JComponent getParentPanel() {
        return (JComponent) getParent();
    }

    public void remove(Component c) {
        checkAndUnlink(c);
        super.remove(c);
    }

    public void remove(int index) {
        checkAndUnlink(getComponent(index));
        super.remove(index);
    }

    /**
     * Each child is checked while still present, before super.removeAll takes them all out.
     */
    public void removeAll() {
        for (int i = 0; i < getComponentCount(); i++)
            checkAndUnlink(getComponent(i));
        super.removeAll();
    }

    protected void checkAndUnlink(Component c) {
        if (c instanceof MDIUplink && ( (MDIUplink) c).isUplinking())
            ( (MDIUplink) c).deactivate();
    }

    public void setTitle(String title) {
        this.titledBorder1.setTitle(title);
    }

    /**
     * A panel that is not a JmPanel is never added, so unless it is already a tab,
     * setSelectedComponent throws IllegalArgumentException and the catch logs it with code 30000.
     */
    public void addPanel(JPanel c, String title) {
        Lib._Assert(c != null);
        Lib._Assert(title != null);
        try {
            if (c instanceof JmPanel)
                add( ( (JmPanel) c).getTabLabel(), c);

            setSelectedComponent(c);

            if (c instanceof MDIUplink) {
                if ( ( (MDIUplink) c).isUplinking())
                    ( (MDIUplink) c).uplinkToolBar(ConfigurationContext.
                        getMenuProvider().getToolbar());
            }
        }
        catch (Exception e) {
            Lib.log(30000,
                    "Tab error", e);
        }

    }

    public JmTabbedPanel() {
        try {
            jbInit();
            // Tabs appear along the bottom edge.
            setTabPlacement(SwingConstants.BOTTOM);
            installEditors();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        this.setOpaque(true);
    }
}
